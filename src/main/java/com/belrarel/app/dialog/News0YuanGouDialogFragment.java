/*
 * Shows a frameless promotional dialog that lists free-order goods taken from
 * InitData.read().FreeOrderDialog rather than from fragment arguments. onViewCreated reports a
 * display event and fills goodsLayout with one item per entry, each showing a cover image and a
 * struck-through original price. A tap on the go button or on goodsLayout itself calls
 * LoginActivity.start with "1" and then dismisses the dialog. Every one of these interactions
 * reports a click under the same event name, News0YuanGouDialog.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.FreeOrderDialogData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.List;

public class News0YuanGouDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.go)
    View goButton;
    @ViewId(R.id.close)
    View closeButton;
    @ViewId(R.id.goods_layout)
    ViewGroup goodsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_news_0yuan_gou, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        EventReporter.reportClick("News0YuanGouDialog", "显示");
        // The goods come from the InitData snapshot read when the view is created, not when the
        // dialog was requested.
        List<FreeOrderDialogData> datas = InitData.read().FreeOrderDialog;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("News0YuanGouDialog", "关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("News0YuanGouDialog", "登录");
                LoginActivity.start(getActivity(), "1");
                dismiss();
            }
        });
        // Taps on the goods area behave exactly like the go button, including the same event
        // label.
        goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("News0YuanGouDialog", "登录");
                LoginActivity.start(getActivity(), "1");
                dismiss();
            }
        });

        // The layout is filled from the item layout according to the list's size. The loop below
        // indexes datas by child position, so it relies on the layout holding no more children
        // than datas has entries.
        ViewGroupFiller.fill(goodsLayout, CollectionUtils.size(datas), R.layout.dialog_news_0yuan_gou_item);
        for (int i = 0; i < goodsLayout.getChildCount(); i++) {
            FreeOrderDialogData data = datas.get(i);
            final View item = goodsLayout.getChildAt(i);
            ImageView image = item.findViewById(R.id.iv_cover);
            TextView priceText = item.findViewById(R.id.price);
            GlideImageLoader.with(this)
                    .load(data.Pic)
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                    .into(image);
            // The price text is "原价", then the R.string.rmb text, then OriginPrice.
            priceText.setText("原价" + getString(R.string.rmb) + data.OriginPrice);
            // OR-ing in STRIKE_THRU_TEXT_FLAG adds the strike-through while keeping the paint's
            // existing flags.
            priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


}
