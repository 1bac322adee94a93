/*
 * Shows one product's detail page. onCreate reads the id and extra values from the launching
 * intent, asks the Goods/detail endpoint for the record with retry, and on data fills a media
 * pager, a header and bottom bar chosen by the record's Type, the shop row and a stacked list of
 * detail images; a 204 code swaps in the "gone" layout instead. A recommendation list below is fed
 * by RecommendAdapter, which sends the loaded title and goodsId as parameters. goodsData,
 * commodityList and goodsGone are shared by the network callbacks, the scroll handler, the adapter
 * and the setup methods, and the pager owns the single video player that onPause and page
 * selection control.
 */
package com.belrarel.app.goodsDetails;

import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.data.GoodsDetailsData;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.CornerTransform;
import com.belrarel.app.util.GyqGridLayoutHelp;
import com.belrarel.app.util.SafeClickListener;
import com.belrarel.app.widget.MyHttpLoadLayout;
import com.belrarel.app.xsqg.XsqgListFragment;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.media.VideoPlayer;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.CollectionUtils;
import com.jalrera.library.util.DisplayUtils;
import com.jalrera.library.util.NetworkUtils;
import com.jalrera.library.util.ViewGroupFiller;
import com.jalrera.library.widget.FixedNestedScrollView;
import com.jalrera.library.widget.ListPagerAdapter;
import com.jalrera.library.widget.RatioRelativeLayout;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends GyqActivity {

    @ViewId(R.id.header_scroll_view)
    FixedNestedScrollView scrollView;

    @ViewId(R.id.goods_layout)
    View goodsLayout;
    @ViewId(R.id.goods_be_gone_layout)
    View goodsBeGoneLayout;

    /**
     * Created once in initRecycler; RecommendAdapter.onLoad writes its request parameters through
     * this same field, so it must be assigned before the list first loads.
     */
    RecommendAdapter adapter;

    @ViewId(R.id.loadLayout)
    MyHttpLoadLayout loadLayout;

    @ViewId(R.id.goods_details)
    ViewGroup goodsDetailsContainer;

    @ViewId(R.id.shop_container_layout)
    View shopContainerLayout;
    @ViewId(R.id.Shop_layout)
    View shopLayout;
    @ViewId(R.id.ShopType)
    ImageView shopType;
    @ViewId(R.id.ShopTitle)
    TextView shopTitle;
    @ViewId(R.id.ShopDsr)
    TextView shopDsr;

    @ViewId(R.id.details_title)
    TextView detailsTitle;
    @ViewId(R.id.details_image)
    ViewGroup detailsImage;
    @ViewId(R.id.details_line)
    View detailsLine;

    @ViewId(R.id.goods_details_bottom)
    ViewGroup bottomContainer;
    @ViewId(R.id.hint)
    TextView hint;

    @ViewId(R.id.webview_title_bar_back)
    View titleBarBack;
    @ViewId(R.id.webview_title_bar_white)
    View titleBarWhite;
    @ViewId(R.id.webview_title_bar_white_back)
    View titleBarWhiteBack;

    @ViewId(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshMoreLayout;
    /**
     * Created in initRecycler and detached in onDestroy; the null check there covers a destroy
     * that happens before creation.
     */
    private GyqGridLayoutHelp gridLayoutHelper;

    /**
     * Replaced with a fresh adapter on every buildPages call, so the pager never reuses views from
     * an older record.
     */
    private ListPagerAdapter<PageItem> pagerAdapter;

    /**
     * Last detail record received in onMessage and null until then; buildPages, bindGoodsData, the
     * setup methods and the recommendation request all read it.
     */
    @DataField
    private GoodsDetailsData goodsData;

    /**
     * Set by RecommendAdapter.parseList to the most recently parsed page of recommendations. Its
     * emptiness decides whether a detail load or the gone state calls refreshMoreLayout.refresh(),
     * so later detail reloads do not restart a list that already has items.
     */
    @DataField
    private List<CommodityListData> commodityList;

    @ViewId(R.id.view_pager_layout)
    private RatioRelativeLayout viewPagerLayout;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;
    @ViewId(R.id.viewpager_index)
    private TextView viewPagerIndex;

    /**
     * Backing list of the pager, cleared and refilled by buildPages; after a build its last
     * element is always the type 3 page.
     */
    private List<PageItem> pageItems = new ArrayList<>();

    /**
     * Read from the intent in onCreate and sent as the Id parameter of the detail request and,
     * when non-empty, of the recommendation request.
     */
    @DataField
    private String goodsId;
    /**
     * Read from the intent and sent unchanged as the Extra parameter of the detail request.
     */
    @DataField
    private String extra;

    /**
     * Set to true by showGoodsGone; while true, updateTitleAlpha returns early so the bar stays at
     * the alpha of 1 set there. bindGoodsData does not change it.
     */
    @DataField
    private boolean goodsGone;

    /**
     * Packs id and extra under the keys "id" and "extra", the same keys onCreate reads back;
     * either value may be null and is then passed on as a request parameter.
     */
    public static void start(Context context, String id, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("extra", extra);
        ActivityLauncher.start(context, GoodsDetailsActivity.class, bundle);
    }

    /**
     * Points to the player of the most recently created type 2 page; it stays null until the pager
     * builds such a page, which is why onPause checks videoPlaying before touching it.
     */
    private VideoPlayer videoPlayer;
    /**
     * True until the first auto-play starts; createView clears it so a recreated video page shows
     * its cover instead of starting again.
     */
    @DataField
    private boolean autoPlayFirst = true;
    /**
     * True while this class has started or resumed playback, false after a page change pauses it;
     * onPause pauses only when it is set.
     */
    private boolean videoPlaying;

    /**
     * Order matters: setContentView comes first so the bound views exist, and initRecycler runs
     * before loadGoodsDetails because onMessage may call refreshMoreLayout.refresh(), which needs
     * the adapter already attached. Passing loadLayout lets this first load show its loading and
     * failed states.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        goodsId = getIntent().getStringExtra("id");
        extra = getIntent().getStringExtra("extra");
        initRecycler();
        initListeners();
        loadGoodsDetails(loadLayout);
    }

    private void initRecycler() {
        GyqRequest request = new GyqRequest("Goods", "guess");
        adapter = new RecommendAdapter(getTaskClient(), request);
        refreshMoreLayout.setAdapter(adapter);
        gridLayoutHelper = new GyqGridLayoutHelp(refreshMoreLayout, true);
    }

    /**
     * Both back buttons share one listener that finishes the activity, and the failed view's retry
     * repeats the first load with loadLayout so loading and failure states show again.
     */
    private void initListeners() {
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        titleBarBack.setOnClickListener(backListener);
        titleBarWhiteBack.setOnClickListener(backListener);
        // Starting from scrollY 0 gives alpha 0, so the white title bar is hidden until the page
        // is scrolled.
        updateTitleAlpha(0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateTitleAlpha(scrollY);
            }
        });
        loadLayout.setFailedViewCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoodsDetails(loadLayout);
            }
        });
    }

    /**
     * Refreshes the profile each time the page comes to the front; getViewType reads
     * UserManager.isOperator() when laying out recommendations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserManager.refreshProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlaying) {
            videoPlayer.pause();
        }
    }

    /**
     * Reloads with a null layout, so no loading or failed view is shown; a 204 still switches to
     * the gone layout.
     */
    @Override
    public void reload() {
        super.reload();
        loadGoodsDetails(null);
    }

    // Fades the white title bar in over the first 50dp of scrolling.
    private void updateTitleAlpha(int scrollY) {
        // Once showGoodsGone has set the bar to alpha 1, scrolling must not fade it back out.
        if (goodsGone) {
            return;
        }
        // The pixel offset is turned into dp so the fade covers the same physical distance on any
        // screen. Example: 25dp gives alpha 0.5; 80dp gives 1.6, clamped to 1; 0 keeps alpha 0.
        int top = DisplayUtils.px2dp(this, scrollY);
        float alpha = 0;
        if (top > 0) {
            alpha = top / 50f;
            if (alpha < 0.0f)
                alpha = 0f;
            if (alpha > 1)
                alpha = 1;
        }
        titleBarWhite.setAlpha(alpha);
    }

    /**
     * Builds a Goods/detail request with Id and Extra and runs it with retry. httpLoadLayout is
     * null for reloads, so those paths skip the loading and failed views. The received record is
     * handled in onMessage; onSuccess is left empty.
     */
    private void loadGoodsDetails(final MyHttpLoadLayout httpLoadLayout) {
        GyqRequest request = new GyqRequest("Goods", "detail");
        request.getParams().put("Id", goodsId);
        request.getParams().put("Extra", extra);
        getTaskClient().executeUrlWithRetry(request.getUrl(), request.getParams(), new ResponseErrorHandler<GoodsDetailsData>() {

            @Override
            public void onMessage(GoodsDetailsData data, String msg) {
                if (data != null) {
                    goodsData = data;
                    // Recommendations are requested only when none are held yet. This keeps a
                    // reload, such as the one after a subscription, from resetting the list the
                    // user is scrolling.
                    if (CollectionUtils.isEmpty(commodityList)) {
                        refreshMoreLayout.refresh();
                    }
                    bindGoodsData();
                }
            }

            @Override
            public void onFailure(GoodsDetailsData result, int httpStatus, int code, String msg, Throwable e) {
                // Code 204 is treated as "goods no longer available": the load layout shows
                // content rather than failure, then the gone layout replaces the goods layout. Any
                // other failure goes to the inherited handler first and then shows the failed
                // view.
                if (code == 204) {
                    if (httpLoadLayout != null) {
                        httpLoadLayout.showContent();
                    }
                    showGoodsGone();
                } else {
                    super.onFailure(result, httpStatus, code, msg, e);
                    if (httpLoadLayout != null) {
                        httpLoadLayout.showFailed();
                    }
                }
            }

            @Override
            public void onSuccess(GoodsDetailsData data) {
            }
        }, httpLoadLayout);
    }

    /**
     * Hides the goods and hint views, shows the gone layout and sets the title bar to fully
     * opaque. Recommendations are still requested when none are held, so the rest of the page can
     * still fill.
     */
    public void showGoodsGone() {
        hint.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.GONE);
        goodsBeGoneLayout.setVisibility(View.VISIBLE);
        goodsGone = true;
        titleBarWhite.setAlpha(1);
        if (CollectionUtils.isEmpty(commodityList)) {
            refreshMoreLayout.refresh();
        }
    }

    /**
     * Returns without touching the pager when there is no record, no GoodsInfo, or neither images
     * nor a video, so a previous pager stays as it was. Example: three images plus a video give
     * [video (cover image 1), image 2, image 3, details] and the label "1/3"; a video with no
     * images gives [video with empty cover, details] and "1/1"; two images only give [image,
     * image, details] and "1/2".
     */
    private void buildPages() {
        if (goodsData == null || goodsData.GoodsInfo == null || (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList) && TextUtils.isEmpty
                (goodsData.GoodsInfo.ShortVideo))) {
            return;
        }
        pageItems.clear();
        if (goodsData.GoodsInfo.ImageList != null) {
            for (String url : goodsData.GoodsInfo.ImageList) {
                pageItems.add(new PageItem(1, url));
            }
        }
        // The video takes the first page, reusing the first image as its cover.
        if (!TextUtils.isEmpty(goodsData.GoodsInfo.ShortVideo)) {
            // With no images, an empty type 2 page is added so that index 0 exists for the lines
            // below.
            if (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList)) {
                pageItems.add(new PageItem(2, ""));
            }
            // The first image page is turned into the video page in place, so when images exist
            // the page count is the image count plus the trailing page.
            pageItems.get(0).type = 2;
            pageItems.get(0).videoUrl = goodsData.GoodsInfo.ShortVideo;
        }
        // Trailing page that jumps down to the details section; not counted in the index.
        pageItems.add(new PageItem(3, ""));
        // Subtracting one leaves the trailing details page out of the total shown.
        viewPagerIndex.setText("1/" + (pageItems.size() - 1));
        // createView builds one view per page type; buildPages itself only produces types 1 to 3.
        pagerAdapter = new ListPagerAdapter<PageItem>(pageItems) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup parent, final PageItem page, int index) {
                View view = null;
                if (page.type == 1) {
                    ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_item, parent, false);
                    GlideImageLoader.with(GoodsDetailsActivity.this).load(page.imageUrl)
                            .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square)).into(imageView);
                    view = imageView;
                } else if (page.type == 2) {
                    // Each time a video page is created this field is replaced, so later calls act
                    // on the newest player.
                    videoPlayer = (VideoPlayer) inflater.inflate(R.layout.my_videoplayer, parent, false);
                    videoPlayer.setCoverLayout(R.layout.video_cover_view);
                    videoPlayer.setErrorLayout(R.layout.video_error_view);
                    videoPlayer.setStartLoadLayout(R.layout.video_startload_view);
                    view = videoPlayer;
                    // Both the start-load and restart backgrounds get the page's imageUrl: the
                    // first image when one exists, otherwise the empty string of the placeholder
                    // page.
                    View fullScreenButton = videoPlayer.findViewById(R.id.fullscreen);
                    ImageView reStartBtnBg = videoPlayer.findViewById(R.id.video_restart_bg);
                    ImageView startLoadBg = videoPlayer.findViewById(R.id.video_startLoad_bg);
                    ImageView volumeButton = videoPlayer.findViewById(R.id.voice);
                    GlideImageLoader.with(GoodsDetailsActivity.this).load(page.imageUrl)
                            .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square)).into(startLoadBg);
                    GlideImageLoader.with(GoodsDetailsActivity.this).load(page.imageUrl)
                            .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 3))
                                    .placeholder(R.drawable.placeholder_square)).into(reStartBtnBg);
                    fullScreenButton.setVisibility(View.GONE);
                    // Restart starts the same page's video through playVideo, which requires a
                    // connection but not Wi-Fi.
                    videoPlayer.findViewById(R.id.video_restart_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playVideo(page.videoUrl);
                        }
                    });
                    videoPlayer.findViewById(R.id.video_retry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry resets the player before setting the path again.
                            videoPlayer.reset();
                            playVideo(page.videoUrl);
                        }
                    });
                    // When playback ends, the cover is shown again.
                    videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            videoPlayer.setCoverVisibility(View.VISIBLE);
                        }
                    });
                    // The volume button is shown only while the music stream is above 0. Clicking
                    // toggles mute on that stream and hides the button; it comes back only when
                    // the page view is created again.
                    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        volumeButton.setVisibility(View.GONE);
                    } else {
                        volumeButton.setVisibility(View.VISIBLE);
                    }
                    volumeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.STREAM_MUSIC, 0);
                            v.setVisibility(View.GONE);
                        }
                    });
                    // The cover is shown by default; only the auto-play branch below hides it.
                    videoPlayer.setCoverVisibility(View.VISIBLE);
                    // Auto-play only once, and only on a connected Wi-Fi network.
                    if (autoPlayFirst && NetworkUtils.isConnected(GyqApplication.getInstance())
                            && NetworkUtils.isWifi(GyqApplication.getInstance())) {
                        // The flag is cleared before starting, so a later rebuild or recreation of
                        // this page shows the cover instead of playing again.
                        autoPlayFirst = false;
                        videoPlaying = true;
                        videoPlayer.setCoverVisibility(View.GONE);
                        videoPlayer.setVideoPath(page.videoUrl);
                        videoPlayer.start();
                    }
                } else if (page.type == 3) {
                    // The trailing page is a plain view; selecting it is handled in onPageSelected
                    // rather than here.
                    view = inflater.inflate(R.layout.ad_goods_details_item, parent, false);
                }
                return view;
            }

            // Releases the player when its page is recycled; it acts on the videoPlayer field,
            // which is the latest player created.
            @Override
            protected void recycleView(ViewGroup parent, int index, PageItem page, View view) {
                if (page.type == 2) {
                    videoPlayer.release();
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // A ratio of 1 makes the pager square. By this point the list holds at least two pages, so
        // the layout is shown.
        viewPagerLayout.setRatio(1);
        viewPagerLayout.setVisibility(pageItems.size() > 0 ? View.VISIBLE : View.GONE);
        // Clearing first keeps repeated buildPages calls from stacking listeners on the same
        // pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example with [video, image, image, details]: position 1 shows "2/3". Selecting
                // the details page shows "4/3" until the jump below selects page 0, which sets
                // "1/3".
                viewPagerIndex.setText((position + 1) + "/" + (pageItems.size() - 1));
                Logger.log(Log.DEBUG, "onPageSelected() called with: position = [" + position + "]");
                // Playback follows selection only when the first page is the video: leaving page 0
                // pauses and returning resumes through start.
                if (!CollectionUtils.isEmpty(pageItems) && pageItems.get(0).type == 2) {
                    if (position == 0) {
                        videoPlaying = true;
                        videoPlayer.start();
                    } else {
                        videoPlaying = false;
                        videoPlayer.pause();
                    }
                }
                // The trailing page is never left on screen: the pager goes back to page 0 and the
                // scroll view moves to 50dp above the shop container's top.
                if (pageItems.get(position).type == 3) {
                    viewPager.setCurrentItem(0);
                    scrollView.smoothScrollTo(0, shopContainerLayout.getTop() - DisplayUtils.dpToPx(GyqApplication.getInstance(), 50f));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the cover first, then, only when connected, hides it, starts the given URL and sets
     * videoPlaying. With no connection, the cover stays and the playing state is unchanged.
     */
    private void playVideo(String videoUrl) {
        videoPlayer.setCoverVisibility(View.VISIBLE);
        if (NetworkUtils.isConnected(GyqApplication.getInstance())) {
            {
                videoPlayer.setCoverVisibility(View.GONE);
                videoPlayer.setVideoPath(videoUrl);
                videoPlayer.start();
                videoPlaying = true;
            }
        }
    }

    /**
     * Switches from the gone or hint state to the goods layout and adds 50dp of bottom padding to
     * the list before checking for data, so these view changes happen even with a null record. It
     * then rebuilds the pager, the type-specific sections, the shop row and the detail images.
     */
    public void bindGoodsData() {
        hint.setVisibility(View.GONE);
        goodsBeGoneLayout.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.VISIBLE);
        refreshMoreLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(GyqApplication.getInstance(), 50f));
        if (goodsData == null) {
            return;
        }
        buildPages();
        // Types 1 to 4 each replace both the header and the bottom bar. Any other value leaves
        // whatever header and bottom bar were inflated before, because only the setup methods
        // clear those containers.
        switch (goodsData.Type) {
            case 1:
                setupNormalHeader(goodsData);
                setupShareBottom(goodsData);
                break;
            case 2:
                setupSecKillHeader(goodsData);
                setupSecKillBottom(goodsData);
                break;
            case 3:
                setupPriceHeader(goodsData);
                setupBuyBottom(goodsData);
                break;
            case 4:
                setupGroupHeader(goodsData);
                setupGroupBottom(goodsData);
                break;
            default:
                break;
        }
        // Without ShopInfo the shop row is hidden. With it, ShopType "1" picks one icon and every
        // other value, including null, picks the other.
        if (goodsData.GoodsInfo.ShopInfo != null) {
            shopLayout.setVisibility(View.VISIBLE);
            shopTitle.setText(goodsData.GoodsInfo.ShopInfo.ShopTitle);
            shopDsr.setText(goodsData.GoodsInfo.ShopInfo.ShopDsr);
            if (TextUtils.equals(goodsData.GoodsInfo.ShopInfo.ShopType, "1")) {
                shopType.setImageDrawable(getResources().getDrawable(R.drawable.ic_taobao_2));
            } else {
                shopType.setImageDrawable(getResources().getDrawable(R.drawable.ic_tianmao_2));
            }
        } else {
            shopLayout.setVisibility(View.GONE);
        }
        // The details title, image stack and divider are shown together and hidden together, based
        // only on whether ImageList has entries.
        if (CollectionUtils.isEmpty(goodsData.GoodsInfo.ImageList)) {
            detailsTitle.setVisibility(View.GONE);
            detailsImage.setVisibility(View.GONE);
            detailsLine.setVisibility(View.GONE);
        } else {
            detailsTitle.setVisibility(View.VISIBLE);
            detailsImage.setVisibility(View.VISIBLE);
            detailsLine.setVisibility(View.VISIBLE);
        }
        // fill sizes detailsImage to the image count. The loop then indexes ImageList by child
        // position, so it relies on fill leaving exactly that many children.
        ViewGroupFiller.fill(detailsImage, CollectionUtils.size(goodsData.GoodsInfo.ImageList), R.layout.details_image);
        for (int i = 0; i < detailsImage.getChildCount(); i++) {
            GlideImageLoader.with(this).load(goodsData.GoodsInfo.ImageList.get(i))
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                    .into((ImageView) detailsImage.getChildAt(i));
        }
    }

    /**
     * Type 3 bottom bar: both texts are built from SaveMoney, and a click anywhere on the
     * container opens ClickUrl only when isLoggedIn() returns true.
     */
    private void setupBuyBottom(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_4, bottomContainer);
        TextView btnHintText = bottomContainer.findViewById(R.id.btn_hint);
        TextView popHintText = bottomContainer.findViewById(R.id.pop_hint);
        btnHintText.setText("立即购买￥" + data.SaveMoney);
        popHintText.setText("确认收货后返现" + data.SaveMoney + "元");
        bottomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn()) {
                    UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                }
            }
        });
    }

    /**
     * Type 3 header. It uses the goods_details_3 layout; the original price gets a prefix chosen
     * by ShopType "2" and is struck through, and the price field is fixed to "0".
     */
    private void setupPriceHeader(final GoodsDetailsData data) {
        goodsDetailsContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_3, goodsDetailsContainer);
        TextView title = goodsDetailsContainer.findViewById(R.id.tv_title);
        TextView originPrice = goodsDetailsContainer.findViewById(R.id.OriginPrice);
        TextView saleNum = goodsDetailsContainer.findViewById(R.id.SalesNum);
        TextView personalPrice = goodsDetailsContainer.findViewById(R.id.Price);
        View lingQuanGouMai = goodsDetailsContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponText = goodsDetailsContainer.findViewById(R.id.Coupon);
        TextView couponDescText = goodsDetailsContainer.findViewById(R.id.CouponDesc);
        TextView couponActionName = goodsDetailsContainer.findViewById(R.id.coupon_action_name);

        title.setText(data.GoodsInfo.Title);
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPrice.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPrice.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        saleNum.setText("月销" + data.GoodsInfo.SalesNum + "件");
        personalPrice.setText("0");
        // Only an empty Coupon hides the coupon row here, so a value such as "0" still shows it.
        // The coupon text joins Coupon and TypeInfo.Hongbao, and scaleMatches receives the two
        // literal fragments of that text and 0.8f.
        if (!TextUtils.isEmpty(data.GoodsInfo.Coupon)) {
            couponActionName.setText("立即购买");
            AppUtils.scaleMatches(couponText, data.GoodsInfo.Coupon + "元优惠卷+" + data.TypeInfo.Hongbao + "元红包"
                    , new String[]{"元优惠卷+", "元红包"}, 0.8f);
            couponDescText.setText(data.GoodsInfo.CouponDesc);
            lingQuanGouMai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventReporter.reportClick("GoodsDetailsClick", "0元购商品详情页-领券");
                    if (isLoggedIn()) {
                        UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                    }
                }
            });
        } else {
            lingQuanGouMai.setVisibility(View.GONE);
        }
    }

    /**
     * Type 4 bottom bar: the button keeps its layout text unless TypeInfo.GroupButton is
     * non-empty. A click opens ClickUrl only when isLoggedIn() returns true.
     */
    private void setupGroupBottom(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_3, bottomContainer);
        TextView btn = bottomContainer.findViewById(R.id.bottom_btn);
        if (!TextUtils.isEmpty(data.TypeInfo.GroupButton)) {
            btn.setText(data.TypeInfo.GroupButton);
        }
        bottomContainer.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (isLoggedIn()) {
                    UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                }
            }
        });
    }

    /**
     * Type 4 header filled from GoodsInfo and TypeInfo; the group size and group price come from
     * TypeInfo, and the original price is struck through.
     */
    private void setupGroupHeader(GoodsDetailsData data) {
        goodsDetailsContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_2, goodsDetailsContainer);
        TextView title = goodsDetailsContainer.findViewById(R.id.tv_title);
        TextView pinNumber = goodsDetailsContainer.findViewById(R.id.pin_number);
        TextView groupPrice = goodsDetailsContainer.findViewById(R.id.GroupPurchasePrice);
        TextView originPrice = goodsDetailsContainer.findViewById(R.id.OriginPrice);
        TextView saleNum = goodsDetailsContainer.findViewById(R.id.SalesNum);
        title.setText(data.GoodsInfo.Title);
        pinNumber.setText(data.TypeInfo.GroupScale + "人起拼");
        groupPrice.setText(data.TypeInfo.GroupPurchasePrice);
        originPrice.setText("原价￥" + data.GoodsInfo.OriginPrice);
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        saleNum.setText("月销" + data.GoodsInfo.SalesNum + "件");
    }

    /**
     * Type 1 bottom bar with two targets: the share text opens ShareUrl and the buy text opens
     * ClickUrl, each only after isLoggedIn() returns true.
     */
    private void setupShareBottom(final GoodsDetailsData data) {
        bottomContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_bottom_1, bottomContainer);
        TextView shareTitle = bottomContainer.findViewById(R.id.share_title);
        TextView goumai = bottomContainer.findViewById(R.id.gou_mai);
        AppUtils.scaleFirstMatch(shareTitle, "分享赚￥" + data.ShareMoney, "分享赚￥", 0.7f);
        AppUtils.scaleFirstMatch(goumai, "购买省￥" + data.SaveMoney, "购买省￥", 0.7f);
        shareTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn()) {
                    UrlRouter.open(GoodsDetailsActivity.this, data.ShareUrl);
                }
            }
        });
        goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoggedIn()) {
                    UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                }
            }
        });
    }

    /**
     * Type 1 header. It shares its layout with setupSecKillHeader but also sets price_title, which
     * depends on whether a coupon is present.
     */
    private void setupNormalHeader(final GoodsDetailsData data) {
        goodsDetailsContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_1, goodsDetailsContainer);
        TextView title = goodsDetailsContainer.findViewById(R.id.tv_title);
        TextView originPrice = goodsDetailsContainer.findViewById(R.id.OriginPrice);
        TextView saleNum = goodsDetailsContainer.findViewById(R.id.SalesNum);
        TextView personalPrice = goodsDetailsContainer.findViewById(R.id.Price);
        TextView priceTitle = goodsDetailsContainer.findViewById(R.id.price_title);
        TextView personalCommission = goodsDetailsContainer.findViewById(R.id.PersonalCommission);
        View noVipButton = goodsDetailsContainer.findViewById(R.id.action_no_vip);
        TextView noVipText = goodsDetailsContainer.findViewById(R.id.noVipText);
        View lingQuanGouMai = goodsDetailsContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponText = goodsDetailsContainer.findViewById(R.id.Coupon);
        TextView couponDescText = goodsDetailsContainer.findViewById(R.id.CouponDesc);
        TextView couponActionName = goodsDetailsContainer.findViewById(R.id.coupon_action_name);

        title.setText(data.GoodsInfo.Title);
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPrice.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPrice.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        saleNum.setText("月销" + data.GoodsInfo.SalesNum + "件");
        // The part after the first '.' is passed for scaling. Example: "19.90" passes "90". With
        // no '.', indexOf returns -1 and substring(0) passes the whole price. Price must be
        // non-null for substring to run.
        AppUtils.scaleLastMatch(personalPrice, data.GoodsInfo.Price, data.GoodsInfo.Price.substring(data.GoodsInfo.Price.indexOf(".") + 1), 0.7f);
        AppUtils.setTextOrHide(personalCommission, data.GoodsInfo.Commission, data.GoodsInfo.Commission);
        AppUtils.setTextAndToggleView(noVipText, noVipButton, data.GoodsInfo.LevelUpText, data.GoodsInfo.LevelUpText);
        noVipButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                UrlRouter.open(GoodsDetailsActivity.this, data.GoodsInfo.LevelUpUrl);
            }
        });
        // isZeroOrEmpty decides whether there is a coupon: with one, the coupon row opens ClickUrl
        // and reports the click; without one, the row is hidden and the price label changes.
        if (!AppUtils.isZeroOrEmpty(data.GoodsInfo.Coupon)) {
            priceTitle.setText("卷后");
            couponActionName.setText("立即领券");
            couponText.setText(data.GoodsInfo.Coupon + "元隐藏优惠卷");
            couponDescText.setText(data.GoodsInfo.CouponDesc);
            lingQuanGouMai.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventReporter.reportClick("GoodsDetailsClick", "普通商品详情页-领券的点击");
                    UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                }
            });
        } else {
            lingQuanGouMai.setVisibility(View.GONE);
            priceTitle.setText("抢购");
        }
    }

    /**
     * Type 2 bottom bar. With IsSecKillGoods == 2 it shows the start time and subscription action;
     * any other value falls back to the same share/buy bar that setupShareBottom builds.
     */
    private void setupSecKillBottom(final GoodsDetailsData data) {
        if (data.TypeInfo.IsSecKillGoods == 2) {
            bottomContainer.removeAllViews();
            View.inflate(this, R.layout.goods_details_bottom_2, bottomContainer);
            View shareLayout = bottomContainer.findViewById(R.id.share_layout);
            TextView timePoint = bottomContainer.findViewById(R.id.timePoint);
            View action = bottomContainer.findViewById(R.id.action);
            TextView actionButton = bottomContainer.findViewById(R.id.hint);
            timePoint.setText(data.TypeInfo.TimePoint + "开抢");
            // Subscribe == 2 shows the subscribe action and the share area; any other value shows
            // the time with the followed text and hides sharing.
            if (data.TypeInfo.Subscribe == 2) {
                actionButton.setText("预约抢购");
                shareLayout.setVisibility(View.VISIBLE);
            } else {
                actionButton.setText(data.TypeInfo.TimePoint + ",关注成功");
                shareLayout.setVisibility(View.GONE);
            }
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.TypeInfo.IsSecKillGoods == 2) {
                        if (data.TypeInfo.Subscribe == 2) {
                            EventReporter.reportClick("GoodsDetailsClick", "限时抢购商品详情页-预约抢购");
                            // On success the goods id is stored in
                            // XsqgListFragment.pendingGoodsId, a hint is shown and passed to
                            // fadeOutGone with 2000, and the record is reloaded without a load
                            // layout so Subscribe and the bar are rebuilt from fresh data.
                            // onNoPermission does nothing.
                            XsqgListFragment.remindCalendar(GoodsDetailsActivity.this, data.GoodsInfo.GoodsId,
                                    new XsqgListFragment.RemindCallback() {
                                        @Override
                                        public void onNoPermission() {
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Logger.debug("successAddSub ");
                                            XsqgListFragment.pendingGoodsId = data.GoodsInfo.GoodsId;
                                            hint.setText("关注成功！\n开抢5分钟前，我会提醒你哦~");
                                            AppUtils.fadeOutGone(hint, 2000);
                                            loadGoodsDetails(null);
                                        }
                                    });
                        } else {
                            // When already subscribed, the click only shows the hint text and
                            // fades it out.
                            hint.setText("亲亲 已预约！我会提前提醒你哦~");
                            AppUtils.fadeOutGone(hint, 2000);
                        }
                    } else {
                        if (isLoggedIn()) {
                            UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                        }
                    }
                }
            });
        } else {
            bottomContainer.removeAllViews();
            View.inflate(this, R.layout.goods_details_bottom_1, bottomContainer);
            TextView shareTitle = bottomContainer.findViewById(R.id.share_title);
            TextView goumai = bottomContainer.findViewById(R.id.gou_mai);
            AppUtils.scaleFirstMatch(shareTitle, "分享赚￥" + data.ShareMoney, "分享赚￥", 0.7f);
            AppUtils.scaleFirstMatch(goumai, "购买省￥" + data.SaveMoney, "购买省￥", 0.7f);
            shareTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLoggedIn()) {
                        UrlRouter.open(GoodsDetailsActivity.this, data.ShareUrl);
                    }
                }
            });
            goumai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLoggedIn()) {
                        UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                    }
                }
            });
        }
    }

    /**
     * Type 2 header. It uses the same layout and price, commission and level-up handling as
     * setupNormalHeader but does not set price_title; the coupon action label depends on
     * IsSecKillGoods and Subscribe.
     */
    private void setupSecKillHeader(final GoodsDetailsData data) {
        goodsDetailsContainer.removeAllViews();
        View.inflate(this, R.layout.goods_details_1, goodsDetailsContainer);
        TextView title = goodsDetailsContainer.findViewById(R.id.tv_title);
        TextView originPrice = goodsDetailsContainer.findViewById(R.id.OriginPrice);
        TextView saleNum = goodsDetailsContainer.findViewById(R.id.SalesNum);
        TextView personalPrice = goodsDetailsContainer.findViewById(R.id.Price);
        TextView personalCommission = goodsDetailsContainer.findViewById(R.id.PersonalCommission);
        View noVipButton = goodsDetailsContainer.findViewById(R.id.action_no_vip);
        TextView noVipText = goodsDetailsContainer.findViewById(R.id.noVipText);
        View lingQuanGouMai = goodsDetailsContainer.findViewById(R.id.ling_quan_gou_mai);
        TextView couponText = goodsDetailsContainer.findViewById(R.id.Coupon);
        TextView couponDescText = goodsDetailsContainer.findViewById(R.id.CouponDesc);
        TextView couponActionName = goodsDetailsContainer.findViewById(R.id.coupon_action_name);

        title.setText(data.GoodsInfo.Title);
        if (data.GoodsInfo.ShopInfo != null && TextUtils.equals(data.GoodsInfo.ShopInfo.ShopType, "2")) {
            originPrice.setText("天猫￥" + data.GoodsInfo.OriginPrice);
        } else {
            originPrice.setText("淘宝￥" + data.GoodsInfo.OriginPrice);
        }
        originPrice.getPaint().setFlags(originPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        saleNum.setText("月销" + data.GoodsInfo.SalesNum + "件");
        AppUtils.scaleLastMatch(personalPrice, data.GoodsInfo.Price, data.GoodsInfo.Price.substring(data.GoodsInfo.Price.indexOf(".") + 1), 0.7f);
        AppUtils.setTextOrHide(personalCommission, data.GoodsInfo.Commission, data.GoodsInfo.Commission);
        AppUtils.setTextAndToggleView(noVipText, noVipButton, data.GoodsInfo.LevelUpText, data.GoodsInfo.LevelUpText);
        noVipButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                UrlRouter.open(GoodsDetailsActivity.this, data.GoodsInfo.LevelUpUrl);
            }
        });
        if (!AppUtils.isZeroOrEmpty(data.GoodsInfo.Coupon)) {
            // For goods with IsSecKillGoods == 2, the label reflects Subscribe (2 means not yet
            // subscribed, as in the bottom bar); other goods get the plain claim label.
            if (data.TypeInfo.IsSecKillGoods == 2) {
                if (data.TypeInfo.Subscribe == 2) {
                    couponActionName.setText("预约领卷");
                } else {
                    couponActionName.setText("预约成功");
                }
            } else {
                couponActionName.setText("立即领券");
            }
            couponText.setText(data.GoodsInfo.Coupon + "元隐藏优惠卷");
            couponDescText.setText(data.GoodsInfo.CouponDesc);
            lingQuanGouMai.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // The same subscription flow as the bottom bar; non-countdown goods report the
                    // click and open ClickUrl without a login check.
                    if (data.TypeInfo.IsSecKillGoods == 2) {
                        if (data.TypeInfo.Subscribe == 2) {
                            EventReporter.reportClick("GoodsDetailsClick", "限时抢购商品详情页-预约领卷");
                            XsqgListFragment.remindCalendar(GoodsDetailsActivity.this, data.GoodsInfo.GoodsId,
                                    new XsqgListFragment.RemindCallback() {
                                        @Override
                                        public void onNoPermission() {
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Logger.debug("successAddSub ");
                                            XsqgListFragment.pendingGoodsId = data.GoodsInfo.GoodsId;
                                            hint.setText("关注成功！\n开抢5分钟前，我会提醒你哦~");
                                            AppUtils.fadeOutGone(hint, 2000);
                                            loadGoodsDetails(null);
                                        }
                                    });
                        } else {
                            hint.setText("亲亲 已预约！我会提前提醒你哦~");
                            AppUtils.fadeOutGone(hint, 2000);
                        }
                    } else {
                        EventReporter.reportClick("GoodsDetailsClick", "限时抢购商品详情页-立即领卷");
                        UrlRouter.open(GoodsDetailsActivity.this, data.ClickUrl);
                    }
                }
            });
        } else {
            lingQuanGouMai.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gridLayoutHelper != null) {
            gridLayoutHelper.detach();
        }
    }

    /**
     * Loads recommendations from Goods/guess, paged by GyqAdapter. It reads the activity's
     * goodsData and goodsId for its request parameters and writes commodityList back.
     */
    private class RecommendAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        private RecommendAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recycler) {
            super.onAttachedToRecyclerView(recycler);
            // A new divider is added on every attach, using the light horizontal line drawable.
            DividerItemDecoration divider = new DividerItemDecoration(GoodsDetailsActivity.this, DividerItemDecoration.VERTICAL);
            divider.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recycler.addItemDecoration(divider);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData result) {
            // Each parsed page updates the stored user type before the list is returned, and
            // commodityList is replaced with this page's list rather than added to.
            UserManager.setUserType(result.UserType);
            commodityList = result.List;
            return result.List;
        }

        @Override
        protected void onLoad(int page, int count) {
            // Title is added only after the detail record has arrived and Id only when goodsId is
            // non-empty; both are put before super.onLoad sends the request, so a list loaded
            // before the details omits Title.
            if (goodsData != null && goodsData.GoodsInfo != null) {
                adapter.getParams().put("Title", goodsData.GoodsInfo.Title);
            }
            if (!TextUtils.isEmpty(goodsId)) {
                adapter.getParams().put("Id", goodsId);
            }
            super.onLoad(page, count);
        }

        @Override
        protected int getViewType(int position) {
            // Every row gets the same view type, chosen from the current operator status: 1 picks
            // the vip layout and 2 the other.
            if (UserManager.isOperator()) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_vip, parent, false));
            } else {
                return new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_no_vip, parent, false));
            }
        }

        @Override
        public void bindItemView(ViewByIdHolder vh, int position, boolean isNewData, List<Object> payloads) {
            final CommodityHolder holder = (CommodityHolder) vh;
            // The row's cover gets the same rounded transform and placeholder as the pager images,
            // and a click reports the event and opens the item's Url.
            final CommodityListData item = getItem(position);
            AppUtils.bindCommodity(holder, item);
            GlideImageLoader.with(GoodsDetailsActivity.this).load(item.PicUrl)
                    .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 3))
                            .placeholder(R.drawable.placeholder_square)).into(holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventReporter.reportClick("GoodsDetailsClick", "点击推荐商品");
                    UrlRouter.open(GoodsDetailsActivity.this, item.Url);
                }
            });
        }
    }

    /**
     * A type 2 page built from an image keeps that image as imageUrl for its cover; videoUrl is
     * set only on the type 2 page, after construction.
     */
    class PageItem {
        // 1: image, 2: video, 3: jump to the details section
        int type;
        String imageUrl;
        String videoUrl;

        public PageItem(int type, String imageUrl) {
            this.type = type;
            this.imageUrl = imageUrl;
        }
    }
}
