/*
 * A dialog shown after a successful check-in. It displays the money earned and a row for each
 * recommended product from CheckInData. The "go" button opens BtnMoreUrl, and tapping a product
 * row or its button opens that product's Url. Every one of these actions, and the close button,
 * reports a click event and then dismisses the dialog.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.CheckInData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.List;

public class QianDaoGoodsDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.go)
    View goButton;

    @ViewId(R.id.close)
    ImageView closeButton;

    @ViewId(R.id.goods_layout)
    ViewGroup goodsLayout;

    @ViewId(R.id.checkin_money)
    TextView checkinMoney;

    @DataField
    CheckInData checkInData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(GyqDialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // The arguments are only read on first creation; on re-creation the field is not reloaded
        // from them.
        if (savedInstanceState == null) {
            checkInData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qian_dao_goods_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("QianDaoGoodsDialog", "关闭");
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("QianDaoGoodsDialog", "点击了查看更多");
                UrlRouter.open(getActivity(), checkInData.BtnMoreUrl);
                dismiss();
            }
        });

        // The amount is inserted into an HTML string, so Html.fromHtml can draw only the number in
        // a highlight colour.
        checkinMoney.setText(Html.fromHtml("签到成功！获得<font color='#FFF000'>" + checkInData.Money + "</font>元"));
        final List<CommodityListData> commodityListDataList = checkInData.ItemList;
        // An empty list leaves goodsLayout as the layout defines it.
        if (CollectionUtils.size(commodityListDataList) != 0) {
            // Makes goodsLayout hold one item view for each list entry, so in the loop below child
            // i is bound to list item i.
            ViewGroupFiller.fill(goodsLayout, CollectionUtils.size(commodityListDataList), R.layout.dialog_qian_dao_goods_dialog_item);
            // The loop runs to the child count and indexes the list with the same i, so it depends
            // on fill having produced one child per item.
            for (int i = 0; i < goodsLayout.getChildCount(); i++) {
                final CommodityListData item = commodityListDataList.get(i);
                final View childView = goodsLayout.getChildAt(i);
                final ImageView coverImage = childView.findViewById(R.id.iv_cover);
                final TextView titleText = childView.findViewById(R.id.tv_title);
                final TextView originPriceText = childView.findViewById(R.id.yuanjia);
                final Button btn = childView.findViewById(R.id.btn);

                GlideImageLoader.with(this)
                        .load(item.PicUrl)
                        .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                        .into(coverImage);
                titleText.setText(item.Title);
                originPriceText.setText(item.OriginPrice);
                // The existing paint flags are combined with OR, so strike-through is added
                // without clearing the flags already set.
                originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.reportClick("QianDaoGoodsDialog", "点击了商品");
                        UrlRouter.open(getActivity(), item.Url);
                        dismiss();
                    }
                });

                // The whole row and its button run the same action, so a tap anywhere on the item
                // opens the product.
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.reportClick("QianDaoGoodsDialog", "点击了商品");
                        UrlRouter.open(getActivity(), item.Url);
                        dismiss();
                    }
                });
            }
        }
    }
}
