/*
 * Displays one tab of the share-to-earn feed as a paged list, chosen by the tab's id. create()
 * stores the id as "type", onCreate reads it, and onViewCreated builds a ShareCircle/index request
 * with that Type. The request goes to ShareCircleAdapter, which GyqAdapter uses to load pages into
 * the RefreshMoreLayout. Each row binds an avatar, texts, a variable image grid and buy and share
 * buttons that open URLs through UrlRouter. reload() asks the list to refresh again.
 */
package com.belrarel.app.main.shareCircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.main.shareCircle.data.ShareCircleData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

/**
 * 分享赚的一页（每日爆款 / 宣传素材）
 */
public class ShareCircleListFragment extends GyqFragment {

    @ViewId(R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    /**
     * Tab id sent as the Type parameter; nothing in this class changes it after onCreate.
     */
    @DataField
    int type;

    /**
     * The tab id travels in the arguments, so the fragment can be recreated with it.
     */
    public static Fragment create(ShareCircleFragment.Tab tab) {
        Bundle args = new Bundle();
        args.putInt("type", tab.getId());
        ShareCircleListFragment fragment = new ShareCircleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_circle_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GyqRequest request = new GyqRequest("ShareCircle", "index");
        request.getParams().put("Type", type);
        // The Type parameter is set once here, so each fragment instance only loads its own tab.
        refreshLayout.setAdapter(new ShareCircleAdapter(getTaskClient(), request));
        refreshLayout.refresh();
    }

    /**
     * Runs the base reload, then asks the list to refresh with the same request.
     */
    @Override
    public void reload() {
        super.reload();
        refreshLayout.refresh();
    }

    static class ItemHolder extends ViewByIdHolder {
        @ViewId(R.id.icon) ImageView icon;
        @ViewId(R.id.user_name) TextView userName;
        @ViewId(R.id.share_num) TextView shareNum;
        @ViewId(R.id.text) TextView text;
        @ViewId(R.id.image_layout) ViewGroup imageLayout;
        @ViewId(R.id.comment) TextView comment;
        @ViewId(R.id.effect_money) TextView effectMoney;
        @ViewId(R.id.buy) View buyButton;
        @ViewId(R.id.share) View shareButton;

        ItemHolder(View view) {
            super(view);
        }
    }

    private class ShareCircleAdapter extends GyqAdapter<ShareCircleData, ShareCircleData.ItemData> {

        ShareCircleAdapter(TaskClient taskClient, HttpRequest request) {
            super(taskClient, request);
        }

        @Override
        protected List<ShareCircleData.ItemData> parseList(ShareCircleData data) {
            // Each response page contributes its List field as that page's rows.
            return data.List;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_share_circle, parent, false));
        }

        @Override
        public void bindItemView(ViewByIdHolder vh, int position, boolean isNewData, List<Object> payloads) {
            ItemHolder holder = (ItemHolder) vh;
            final ShareCircleData.ItemData item = getItem(position);
            GlideImageLoader.with(ShareCircleListFragment.this).load(item.Icon)
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.leftbar_img_user)).into(holder.icon);
            holder.userName.setText(item.UserName);
            holder.shareNum.setText(item.ShareNum);
            holder.text.setText(item.Text);
            // Comment is a nested object. A missing object yields null, and the same value is
            // passed as both arguments of setTextOrGone.
            String comment = item.Comment == null ? null : item.Comment.getContent();
            AppUtils.setTextOrGone(holder.comment, comment, comment);
            AppUtils.setTextOrGone(holder.effectMoney, item.EffectMoney, item.EffectMoney);

            // The image container is sized to the image count, with CollectionUtils.size taking a
            // possibly null list. The loop then indexes ImageList by child position, so it relies
            // on fill leaving exactly that many children. For example, with three images, children
            // 0 to 2 get images 0 to 2.
            ViewGroupFiller.fill(holder.imageLayout, CollectionUtils.size(item.ImageList), R.layout.item_share_circle_image);
            for (int i = 0; i < holder.imageLayout.getChildCount(); i++) {
                GlideImageLoader.with(ShareCircleListFragment.this).load(item.ImageList.get(i))
                        .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                        .into((ImageView) holder.imageLayout.getChildAt(i));
            }

            // Rows are recycled, so visibility and click listeners are reset on every bind, and
            // each listener captures this row's item. TextUtils.isEmpty hides the buy button for
            // both a null and an empty BuyUrl; the share button is never hidden here.
            holder.buyButton.setVisibility(TextUtils.isEmpty(item.BuyUrl) ? View.GONE : View.VISIBLE);
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), item.BuyUrl);
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), item.ShareUrl);
                }
            });
        }
    }
}
