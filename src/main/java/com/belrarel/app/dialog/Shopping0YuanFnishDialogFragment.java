/*
 * Shows a frameless dialog listing goods parsed from a JSON string, with one button that closes
 * the host activity and one that only closes the dialog. show places a single instance through a
 * fragment transaction and passes the JSON as an argument, and onCreate copies it into dataJson.
 * onViewCreated reports the display event, wires the buttons, parses the list and fills one item
 * view per goods entry. An empty list finishes the host activity instead.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.Shopping0YuanFnishData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.List;

public class Shopping0YuanFnishDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.finish) View finishButton;
    @ViewId(id = R.id.goods_layout) ViewGroup goodsLayout;
    @ViewId(id = R.id.go) View goButton;

    @DataField String dataJson;

    public static void show(RootActivity activity, RootFragment fragment, String dataJson) {
        // The dialog goes into the given fragment's manager when one is passed, else the
        // activity's. Any earlier instance under the class-name tag is removed in the same
        // transaction, so only one shows at a time.
        FragmentManager manager = fragment != null ? fragment.getFragmentManager()
            : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        String tag = Shopping0YuanFnishDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        Shopping0YuanFnishDialogFragment dialogFragment = new Shopping0YuanFnishDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dataJson", dataJson);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are copied only on first creation; a null argument bundle leaves dataJson
        // unset.
        if (savedInstanceState == null && getArguments() != null) {
            dataJson = getArguments().getString("dataJson");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_shopping_0yuan_finish, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside does not close the dialog; the two buttons below are the exits, each
        // reported with its own event label.
        getDialog().setCanceledOnTouchOutside(false);
        EventReporter.reportClick("News0YuanGouBackDialog", "显示");
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("News0YuanGouBackDialog", "关闭");
                // The host activity may already be detached, so it is finished only when present;
                // dismiss runs either way.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportClick("News0YuanGouBackDialog", "继续");
                dismiss();
            }
        });
        List<Shopping0YuanFnishData> dataList = JsonUtils.toList(dataJson,
            new TypeToken<Shopping0YuanFnishData>() {
            }.getType());
        // With no goods the host activity is finished and binding stops, leaving the two buttons
        // already wired.
        if (CollectionUtils.isEmpty(dataList)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        ViewGroupFiller.fill(goodsLayout, CollectionUtils.size(dataList), R.layout.dialog_shopping_0yuan_finish_item);

        // The loop indexes dataList by child position, so it relies on the filled layout holding
        // no more children than the list has items.
        for (int i = 0; i < goodsLayout.getChildCount(); i++) {
            Shopping0YuanFnishData dataItem = dataList.get(i);
            View goodsView = goodsLayout.getChildAt(i);
            ImageView imageView = goodsView.findViewById(R.id.iv_cover);
            TextView titleText = goodsView.findViewById(R.id.tv_title);
            TextView originText = goodsView.findViewById(R.id.originPrice);
            View btn = goodsView.findViewById(R.id.btn);

            GlideImageLoader.with(this)
                .load(dataItem.Pic)
                .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                .into(imageView);
            originText.setText("原价" + getString(R.string.rmb) + dataItem.OriginPrice);
            // OR-ing the strike-through flag into the existing paint flags crosses out the
            // original price while keeping the other flags set.
            originText.getPaint().setFlags(originText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            titleText.setText(dataItem.Title);

            // The whole item and its button open the same BtnUrl.
            goodsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.open(getActivity(), dataItem.BtnUrl);
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.open(getActivity(), dataItem.BtnUrl);
                }
            });
        }
    }
}
