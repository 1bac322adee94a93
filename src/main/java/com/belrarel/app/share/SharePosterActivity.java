/*
 * Shows invite posters in a swipeable pager together with their text, and lets the user copy the
 * text or share the poster on screen. onCreate wires the buttons. It then either shows data
 * already held in the @DataField field or fetches it from Invite/poster; the loader stores the
 * result in data and calls showData(). The copy and share handlers read the same field, so they do
 * nothing until it is set.
 */
package com.belrarel.app.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.widget.ListPagerAdapter;

/**
 * 邀请海报：左右切换海报，复制文案，分享当前海报
 */
public class SharePosterActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, SharePosterActivity.class, null);
    }

    @ViewId(R.id.back)
    View backButton;
    @ViewId(R.id.view_pager)
    ViewPager viewPager;
    @ViewId(R.id.content)
    TextView contentText;
    @ViewId(R.id.copy)
    View copyButton;
    @ViewId(R.id.share)
    View shareButton;

    @DataField
    ShareActivityData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    AppUtils.copyToClipboard(data.Content, SharePosterActivity.this, true);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs at least one poster; otherwise the tap is ignored.
                if (data == null || CollectionUtils.isEmpty(data.Posters)) {
                    return;
                }
                ShareData shareData = new ShareData();
                shareData.ShareType = 2;
                // Only the poster at the pager's current position is shared; with the second
                // poster on screen, index 1 is used. ShareType 2 is set alongside this
                // single-image list and the copied text.
                shareData.ShareImgList = java.util.Collections.singletonList(data.Posters.get(viewPager.getCurrentItem()));
                shareData.CopyText = data.Content;
                shareData.share(SharePosterActivity.this);
            }
        });
        // Data held from before recreation is shown directly instead of being requested again.
        if (data != null) {
            showData();
        } else {
            loadData();
        }
    }

    private void loadData() {
        GyqRequest request = new GyqRequest("Invite", "poster");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<ShareActivityData>() {
            @Override
            public void onMessage(ShareActivityData result, String message) {
                // A null result leaves the screen empty, and a result that arrives while the
                // activity is finishing is dropped.
                if (result == null || isFinishing()) {
                    return;
                }
                data = result;
                showData();
            }
        });
    }

    private void showData() {
        contentText.setText(data.Content);
        // The content text is set even when there are no posters; the pager then gets no adapter.
        if (CollectionUtils.isEmpty(data.Posters)) {
            return;
        }
        viewPager.setAdapter(new ListPagerAdapter<String>(data.Posters) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup parent, String url, int position) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.item_share_poster, parent, false);
                GlideImageLoader.with(SharePosterActivity.this).load(url)
                        .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder)).into(imageView);
                return imageView;
            }
        });
    }
}
