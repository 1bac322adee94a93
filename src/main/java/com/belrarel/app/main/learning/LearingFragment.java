/*
 * Business-school tab built from one School/index response: a banner pager of ads, a row of
 * function entries, one optional ad block and a list of course rows, each opening its URL or the
 * course list screen. The response is kept in a @DataField, so a recreated view shows it without a
 * new request. Reselecting the tab requests it again. showData fills each section from the current
 * data.
 */
package com.belrarel.app.main.learning;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.AdData;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.main.learning.data.LearingFragmentData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.ViewGroupFiller;
import com.jalrera.library.widget.ListPagerAdapter;

import java.util.List;

/**
 * 商学院tab：广告、功能入口、课程分类（点开进入LearingListActivity）
 */
public class LearingFragment extends MainFragment {

    @ViewId(R.id.banner)
    ViewPager banner;
    @ViewId(R.id.func_layout)
    ViewGroup funcLayout;
    @ViewId(R.id.ad_layout)
    View adLayout;
    @ViewId(R.id.ad_image)
    ImageView adImage;
    @ViewId(R.id.ad_title)
    TextView adTitle;
    @ViewId(R.id.ad_desc)
    TextView adDesc;
    @ViewId(R.id.course_layout)
    ViewGroup courseLayout;

    /**
     * Restored with saved state; onViewCreated uses it if present instead of requesting.
     */
    @DataField
    LearingFragmentData data;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learing, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (data != null) {
            showData();
        } else {
            loadData();
        }
    }

    @Override
    public void onTabReselected() {
        // Reselecting the tab always requests again, and the sections are rebuilt when the
        // response arrives.
        loadData();
    }

    private void loadData() {
        GyqRequest request = new GyqRequest("School", "index");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<LearingFragmentData>() {
            @Override
            public void onMessage(LearingFragmentData result, String message) {
                // A null result or a view already destroyed is ignored, so old data stays on
                // screen.
                if (result == null || getView() == null) {
                    return;
                }
                data = result;
                showData();
            }
        });
    }

    private void showData() {
        showBanner(data.getAdList());
        showFuncEntries(data.getFuncEntry());

        final LearingFragmentData.AdLearingData ad = data.getAd();
        // The ad block is hidden when the response has no ad, and its listener is set only when
        // one exists.
        adLayout.setVisibility(ad == null ? View.GONE : View.VISIBLE);
        if (ad != null) {
            adTitle.setText(ad.getTitle());
            adDesc.setText(ad.getDesc());
            // The square placeholder is shown until the ad image loads.
            GlideImageLoader.with(this).load(ad.getImg())
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(adImage);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), ad.getUrl());
                }
            });
        }

        final List<LearingFragmentData.CourseListData> courses = data.getCourseList();
        // CollectionUtils.size sets the row count; the loop below indexes courses by child
        // position, so it relies on fill leaving exactly that many children.
        ViewGroupFiller.fill(courseLayout, CollectionUtils.size(courses), R.layout.item_learing_course);
        for (int i = 0; i < courseLayout.getChildCount(); i++) {
            // Final so the click listener opens the course for this row, not the last one in the
            // loop.
            final LearingFragmentData.CourseListData course = courses.get(i);
            View item = courseLayout.getChildAt(i);
            ((TextView) item.findViewById(R.id.tvTitle)).setText(course.getTitle());
            ((TextView) item.findViewById(R.id.tvTime)).setText(course.getTime());
            ((TextView) item.findViewById(R.id.tvShare)).setText(course.getShareCount());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the course to the list screen through the Kotlin companion start
                    // method.
                    LearingListActivity.Companion.start(getActivity(), course);
                }
            });
        }
    }

    private void showFuncEntries(final List<LearingFragmentData.FuncEntryData> entries) {
        // Same pattern as the courses: entries.get(i) matches child i, so the child count must
        // equal the entry count.
        ViewGroupFiller.fill(funcLayout, CollectionUtils.size(entries), R.layout.item_learing_func);
        for (int i = 0; i < funcLayout.getChildCount(); i++) {
            final LearingFragmentData.FuncEntryData entry = entries.get(i);
            View item = funcLayout.getChildAt(i);
            ((TextView) item.findViewById(R.id.tvTitle)).setText(entry.getTitle());
            GlideImageLoader.with(this).load(entry.getImg())
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                    .into((ImageView) item.findViewById(R.id.image));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getActivity(), entry.getUrl());
                }
            });
        }
    }

    private void showBanner(List<AdData> ads) {
        // A null or empty list hides the banner and leaves its previous adapter in place.
        banner.setVisibility(CollectionUtils.isEmpty(ads) ? View.GONE : View.VISIBLE);
        if (CollectionUtils.isEmpty(ads)) {
            return;
        }
        banner.setAdapter(new ListPagerAdapter<AdData>(ads) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup parent, final AdData ad, int position) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_item, parent, false);
                // Each page loads the ad image with the wide placeholder and opens the ad's Url
                // when tapped.
                GlideImageLoader.with(LearingFragment.this).load(ad.Img)
                        .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.open(v.getContext(), ad.Url);
                    }
                });
                return imageView;
            }
        });
    }
}
