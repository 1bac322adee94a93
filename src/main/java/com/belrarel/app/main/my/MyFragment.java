/*
 * Renders the account page: profile header, invite code, role badge, earnings figures, a banner
 * carousel and a floating image link, and sends taps on each row to other screens or dialogs. When
 * the view is created it may send a signed-out user to login once, then binds listeners and calls
 * refreshView, which redraws the user, puts placeholder text in every figure and hides the
 * carousel. Each time the page becomes visible, onVisibleChanged requests account figures (only
 * when logged in) and banner data through the task client, and their callbacks fill those views.
 * bottomGifUrl is written by the banner callback and read by the floating image's click handler.
 */
package com.belrarel.app.main.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.AdData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.EditInviteCodeFragment;
import com.belrarel.app.dialog.FindOrderDialogFragment;
import com.belrarel.app.dialog.MyDaoShiDialogFragment;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.main.my.data.MyAccountInfoData;
import com.belrarel.app.order.MyOrderActivity;
import com.belrarel.app.profit.MyProfitActivity;
import com.belrarel.app.setting.AboutActivity;
import com.belrarel.app.setting.FeedbackActivity;
import com.belrarel.app.setting.SettingActivity;
import com.belrarel.app.share.SharePosterActivity;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.belrarel.app.team.MyTeamActivity;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CornerTransform;
import com.belrarel.app.util.SafeClickListener;
import com.belrarel.app.vip.VipActivity;
import com.belrarel.app.widget.ObservableScrollView;
import com.jalrera.library.DataField;
import com.jalrera.library.HandleActivityResultOK;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.viewpagerindicator.CirclePageIndicator;
import com.jalrera.library.widget.ListPagerAdapter;
import com.jalrera.library.widget.RatioRelativeLayout;

import java.util.List;

public class MyFragment extends MainFragment {

    @ViewId(value = R.id.scrollView)
    ObservableScrollView scrollView;
    @ViewId(value = R.id.title_name)
    TextView titleName;//顶部标题
    @ViewId(value = R.id.my_name)
    TextView name;
    @ViewId(value = R.id.my_icon)
    ImageView icon;

    @ViewId(value = R.id.float_bar)
    ImageView floatBar;
    @ViewId(value = R.id.vip_btn) TextView vipButton;
    @ViewId(value = R.id.vip_title) TextView vipTitle;

    /**
     * Written only by the banner callback, and only when the response has a bottom gif; before
     * that it is still null when the floating image is tapped.
     */
    @DataField String bottomGifUrl;

    @ViewId(value = R.id.view_pager_layout) private RatioRelativeLayout viewPagerLayout;
    @ViewId(value = R.id.viewpager) private ViewPager viewPager;
    @ViewId(value = R.id.indcator) private CirclePageIndicator indicator;

    @ViewId(value = R.id.my_vip) private ImageView vipIcon;
    @ViewId(value = R.id.my_invite_number) private TextView inviteNumber;
    @ViewId(value = R.id.my_copy_invite_number) private TextView copyInviteNumber;//复制按钮
    @ViewId(value = R.id.setting) private ImageView settingButton; //设置按钮
    @ViewId(value = R.id.top_layout) private LinearLayout topLayout;   //我拥有消费额的vip


    //累计收益
    @ViewId(value = R.id.tv_my_money_info_overage_number)
    private TextView overageNumber;
    @ViewId(value = R.id.tv_my_money_info_help)
    private ImageView helpIcon; //收益问号
    @ViewId(value = R.id.tv_my_money_info_today)
    private TextView todayAmount;//今天预计收益
    @ViewId(value = R.id.tv_my_money_info_yesterday)
    private TextView yesterdayAmount;//昨天预计收益
    @ViewId(value = R.id.tv_my_money_info_month)
    private TextView monthAmount;//这个结算月预计收益
    @ViewId(value = R.id.tv_my_money_info_last_month)
    private TextView lastMonthAmount;//上个结算月预计收益
    @ViewId(value = R.id.tv_my_money_info_kozuki_issued)
    private TextView kozukiIssuedAmount;//最近已进账收益

    //累计收益
    @ViewId(value = R.id.my_totalIncome_layout)
    private ViewGroup totalIncomeLayout;
    //我的订单
    @ViewId(value = R.id.my_order_layout)
    private ViewGroup orderLayout;
    //我的团队
    @ViewId(value = R.id.my_tuandui_layout)
    private ViewGroup teamLayout;
    //邀请有奖
    @ViewId(value = R.id.my_invite_layout)
    private ViewGroup inviteLayout;
    //授权淘宝
    @ViewId(value = R.id.my_taobao_authorize)
    private ViewGroup taobaoAuthorizeLayout;
    @ViewId(value = R.id.my_taobao_is_bind)
    private ImageView taobaoBindIcon; //授权淘宝显示授权等其他icon
    //意见反馈
    @ViewId(value = R.id.my_feedback_layout)
    private ViewGroup feedbackLayout;
    //查找订单
    @ViewId(value = R.id.my_findOrder_layout)
    private ViewGroup findOrderLayout;
    //我的导师
    @ViewId(value = R.id.my_teacher_layout)
    private ViewGroup teacherLayout;

    //常见问题
    @ViewId(value = R.id.my_que_layout)
    private ViewGroup queLayout;//常见问题

    //关于我们
    @ViewId(value = R.id.my_my_layout)
    private ViewGroup aboutLayout;

    /**
     * Runs for request code 1 as the annotation declares; the returned Intent is ignored and the
     * profile is fetched again so the header reflects the server's current user.
     */
    @HandleActivityResultOK(requestCode = 1)
    private void handleConfirmOrder(Intent data) {
        UserManager.fetchProfile(new ResponseErrorHandler<User>() {
            @Override
            public void onResult(final User user) {
                if (user == null)
                    return;
                // onResult forwards into onSuccess with a null message, so both callback paths
                // share the save-then-show steps; a null user leaves the stored user and the views
                // untouched.
                onSuccess(user, null);
            }

            @Override
            public void onSuccess(User user, String msg) {
                if (user == null)
                    return;
                // Saving before showing keeps the stored user in step with the header, since
                // refreshView, onVisibleChanged and the click handlers read the user back through
                // getCurrentUser.
                UserManager.saveUser(user);
                showUser(user);
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned unattached and the container only
        // supplies layout parameters.
        return inflater.inflate(R.layout.fragment_my1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Redirects only when signed out and UserManager.enabled is true; the flag is cleared
        // before LoginActivity starts, so later view creations skip the redirect while it stays
        // false.
        if (!UserManager.isLoggedIn() && UserManager.enabled) {
            UserManager.enabled = false;
            LoginActivity.start(getActivity());//直接跳转到登录界面
        }

        // Listeners are bound before refreshView fills the views from UserManager.
        resetTopBar();
        bindListeners();
        refreshView();
    }

    private void resetTopBar() {
        // Uses offset 0, the same entry point the scroll listener feeds, so the top bar starts
        // from its unscrolled state.
        onScrolled(0);
    }

    private void bindListeners() {
        // Only the new vertical offset y is passed on; x and the old offsets are not used.
        scrollView.setOnScollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                onScrolled(y);
            }
        });
        copyInviteNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//复制邀请码
                // With no current user the tap does nothing. COMMON users get the invite-code
                // editor, all other types copy their InviteCode, matching the "填写邀请码" and "复制"
                // labels showUser sets on this button.
                if (UserManager.getCurrentUser() != null) {
                    switch (UserManager.getUserType()) {
                        case COMMON:
                            EditInviteCodeFragment.show(null, MyFragment.this);
                            break;
                        default:
                            AppUtils.copyToClipboard(UserManager.getCurrentUser().InviteCode, GyqApplication.getInstance(), true);
                            break;
                    }
                }
            }
        });
        settingButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                SettingActivity.Companion.start(getActivity());
            }
        });
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InitData.read can return null, in which case the tap opens nothing.
                InitData data = InitData.read();
                if (data != null) {
                    UrlRouter.open(getActivity(), data.RulesUrl);
                }
            }
        });
        totalIncomeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                MyProfitActivity.Companion.start(getActivity());
            }
        });


        orderLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                MyOrderActivity.Companion.start(getActivity());
            }
        });
        teamLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                MyTeamActivity.Companion.start(getActivity());
            }
        });

        inviteLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // COMMON users see the DaoShi dialog with the customer service value taken from
                // UserManager; every other type goes to the poster share screen.
                if (UserManager.getUserType() == UserManager.UserType.COMMON) {
                    MyDaoShiDialogFragment.show(null, MyFragment.this, UserManager.getCustomerService());
                } else {
                    SharePosterActivity.start(getActivity());
                }
            }
        });
        taobaoAuthorizeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {

                //判断有没有绑定过，未绑定时跳转到绑定页

                if (!UserManager.hasAlimamaAuthorizationAndRelation()) {
                    BindTaobaoActivity.start(view.getContext());
                }
            }
        });
        feedbackLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                FeedbackActivity.start(view.getContext());
            }
        });
        findOrderLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                FindOrderDialogFragment.show(null, MyFragment.this);
            }
        });
        teacherLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Needs a current user and passes that user's own CustomerService field, unlike
                // inviteLayout, which asks UserManager.getCustomerService().
                User user = UserManager.getCurrentUser();
                if (user != null) {
                    MyDaoShiDialogFragment.show(null, MyFragment.this, user.CustomerService);
                }
            }
        });

        queLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                InitData data = InitData.read();
                if (data != null) {
                    UrlRouter.open(getActivity(), data.QA);
                }
                // The click is reported even when InitData is missing and no page opens.
                EventReporter.reportClick("MyClick", "常见问题");
            }
        });

        aboutLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                AboutActivity.start(getActivity());
            }
        });
        icon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The avatar opens login only while signed out; for a signed-in user the tap does
                // nothing.
                if (!UserManager.isLoggedIn())
                    LoginActivity.start(view.getContext());
            }
        });
        topLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                VipActivity.Companion.start(getActivity());
            }
        });

        floatBar.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Opens whatever the last banner response stored, which is null until a response
                // with a bottom gif arrives.
                UrlRouter.open(view.getContext(), bottomGifUrl);
            }
        });

    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // Nothing is loaded when the page is hidden. Account figures need a signed-in user, while
        // the banner request and the header redraw run for everyone.
        if (visible) {
            if (UserManager.isLoggedIn()) {
                loadAccountInfo();
            }
            loadBanner();
            showUser(UserManager.getCurrentUser());
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // refreshView puts placeholder figures back and hides the carousel, so they stay that way
        // until the next load callbacks fill them.
        refreshView();
    }

    /**
     * 获取账户信息
     */
    private void loadAccountInfo() {
        // Without a task client no request is sent and the figures keep their current text.
        if (getTaskClient() == null)
            return;
        GyqRequest request = new GyqRequest("account", "asset");
        // The "account"/"asset" call is sent with AtView set to "User".
        request.getParams().put("AtView", "User");
        getTaskClient().executeRequestWithCallback(request,
                new ResponseErrorHandler<MyAccountInfoData>() {
                    @Override
                    public void onResult(MyAccountInfoData info) {
                        // Same forwarding pattern as the profile fetch; a null result leaves the
                        // placeholder text that refreshView set.
                        if (info == null)
                            return;
                        onSuccess(info, null);
                    }

                    @Override
                    public void onSuccess(MyAccountInfoData info, String msg) {
                        if (info == null)
                            return;
                        showAccountInfo(info);
                    }
                });
    }


    /**
     * 获取banner图
     */
    private void loadBanner() {
        if (getTaskClient() == null)
            return;
        // The banner response is parsed into MyAccountInfoData, the same type as the account call,
        // but only its banner list and bottom gif are used.
        GyqRequest request = new GyqRequest("index", "myBanner");
        getTaskClient().executeRequestWithCallback(request,
                new ResponseErrorHandler<MyAccountInfoData>() {
                    @Override
                    public void onResult(MyAccountInfoData info) {
                        if (info == null)
                            return;
                        onSuccess(info, null);
                    }

                    @Override
                    public void onSuccess(MyAccountInfoData info, String msg) {
                        if (info == null)
                            return;
                        // A null banner list hides the carousel, as showAds handles null by
                        // setting the layout GONE.
                        showAds(info.getBanner());
                        // Both the image and the link are updated only when a bottom gif is
                        // present; otherwise the previous image and bottomGifUrl stay.
                        if (info.getBottomGif() != null) {
                            loadBottomGif(info.getBottomGif().Img);
                            bottomGifUrl = info.getBottomGif().Url;
                        }

                    }
                });
    }

    /**
     * A null info puts R.string.default_text into all six figures; refreshView calls it with null
     * to clear stale amounts before fresh data arrives.
     */
    private void showAccountInfo(MyAccountInfoData info) {
        if (info != null) {
            overageNumber.setText(info.getIncomedAmount());//累计收益

            todayAmount.setText(info.getTodayEstimatedAmount());//今日预计收益
            yesterdayAmount.setText(info.getYesterdayEstimatedAmount());//昨日预计收益
            monthAmount.setText(info.getThisMonthEstimatedAmount());//本月预计收益
            lastMonthAmount.setText(info.getLastMonthEstimatedAmount());//上月预计收益
            // kozukiIssuedAmount shows the last month's incomed amount, not a last-month estimate.
            kozukiIssuedAmount.setText(info.getLastMonthIncomedAmount());
        } else {
            overageNumber.setText(getResources().getString(R.string.default_text));

            todayAmount.setText(getResources().getString(R.string.default_text));//今日预计收益
            yesterdayAmount.setText(getResources().getString(R.string.default_text));//昨日预计收益
            monthAmount.setText(getResources().getString(R.string.default_text));//本月预计收益
            lastMonthAmount.setText(getResources().getString(R.string.default_text));//上月预计收益
            kozukiIssuedAmount.setText(getResources().getString(R.string.default_text));
        }
    }

    private void refreshView() {
        // Operators get hint strings 2 and 4, every other user hint strings 1 and 3.
        if (UserManager.isOperator()) {
            vipTitle.setText(getResources().getString(R.string.fragment_my_item_vip_hint2));
            vipButton.setText(getResources().getString(R.string.fragment_my_item_vip_hint4));
        } else {
            vipTitle.setText(getResources().getString(R.string.fragment_my_item_vip_hint1));
            vipButton.setText(getResources().getString(R.string.fragment_my_item_vip_hint3));
        }
        // The header is redrawn first, then the figures are cleared and the carousel hidden until
        // the load callbacks fill them again.
        showUser(UserManager.getCurrentUser());
        showAccountInfo(null);
        showAds(null);
    }

    private void showUser(User user) {
        // The bind icon depends only on UserManager, not on the user argument, so it is updated
        // even for a null user.
        boolean hasRelation = UserManager.hasAlimamaAuthorizationAndRelation();
        if (hasRelation) {
            taobaoBindIcon.setVisibility(View.VISIBLE);
        } else {
            taobaoBindIcon.setVisibility(View.GONE);
        }
        if (user != null) {
            vipIcon.setVisibility(View.VISIBLE);
            inviteNumber.setVisibility(View.VISIBLE);
            // The text is always set, but the switch below hides it for COMMON users; that switch
            // reads UserManager.getUserType(), while the badge further down reads user.Type.
            inviteNumber.setText("邀请码：" + user.InviteCode);
            switch (UserManager.getUserType()) {
                case COMMON:
                    copyInviteNumber.setText("填写邀请码");
                    inviteNumber.setVisibility(View.GONE);
                    break;
                default:
                    copyInviteNumber.setText("复制");
                    inviteNumber.setVisibility(View.VISIBLE);
                    break;
            }
            titleName.setText(user.Nick);
            // The mobile number is used only when Nick is empty and Mobile is not; for example a
            // null Nick with a set Mobile shows the mobile, and if both are empty the empty Nick
            // is shown.
            if (TextUtils.isEmpty(user.Nick) && !TextUtils.isEmpty(user.Mobile)) {
                name.setText(user.Mobile);
            } else {
                name.setText(user.Nick);
            }
            // The default user drawable is the placeholder while the avatar loads.
            GlideImageLoader.with(this)
                    .load(user.Avatar)
                    .apply(AppUtils.buildImageOptions()
                            .placeholder(R.drawable.leftbar_img_user))
                    .into(icon);
            // Type "1", "2" and "3" pick the user, partner and operator badges; any other value
            // falls back to the user badge.
            switch (user.Type) {
                case "1":
                    vipIcon.setBackgroundResource(R.drawable.mine_user);
                    break;
                case "2":
                    vipIcon.setBackgroundResource(R.drawable.mine_partner);
                    break;
                case "3":
                    vipIcon.setBackgroundResource(R.drawable.mine_operator);
                    break;
                default:
                    vipIcon.setBackgroundResource(R.drawable.mine_user);
                    break;
            }
        } else {
            // Signed-out state: a login prompt, the fill-in label, the invite number hidden and
            // the badge INVISIBLE, so it keeps its space in the layout; titleName is not changed
            // here.
            name.setText("点击头像登录");
            copyInviteNumber.setText("填写邀请码");
            inviteNumber.setVisibility(View.GONE);
            vipIcon.setVisibility(View.INVISIBLE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.leftbar_img_user));
        }
    }

    private void loadBottomGif(String url) {
        GlideImageLoader.with(this)
                .load(url)
                .apply(AppUtils.buildImageOptions().dontTransform())
                .into(floatBar);
    }

    private void showAds(List<AdData> list) {
        // A null list hides the carousel; any non-null list builds a new adapter on every call.
        if (list == null) {
            viewPagerLayout.setVisibility(View.GONE);
            return;
        }
        viewPagerLayout.setVisibility(View.VISIBLE);
        ListPagerAdapter<AdData> adapter = new ListPagerAdapter<AdData>(list) {
            @Override
            protected View createView(LayoutInflater inflater, ViewGroup parent, final AdData ad, final int position) {
                // Each page is inflated as an ImageView, so ad_image_item's root must be an
                // ImageView or the cast fails.
                final ImageView imageView = (ImageView) inflater.inflate(R.layout.ad_image_item, parent, false);
                GlideImageLoader.with(MyFragment.this)
                        .load(ad.Img)
                        .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 15))
                                .placeholder(R.drawable.placeholder))
                        .into(imageView);

                imageView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        UrlRouter.open(v.getContext(), ad.Url);
                        // position starts at 0, so tapping the first banner reports "banner广告1".
                        EventReporter.reportClick("MyClick", "banner广告" + (position + 1));
                    }
                });
                return imageView;
            }

        };
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The indicator appears only for two or more pages.
        indicator.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
        viewPagerLayout.setRatio(0.218f);
        // Visibility set above is overridden here, so 0 ads hide the carousel, 1 ad shows it
        // without an indicator and 3 ads show it with one.
        viewPagerLayout.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据ScrollView的滚动距离计算滚动比例
     */
    private void onScrolled(int y) {
        if (y > 0) {
            // The offset is divided by 100, so y = 50 gives 0.5 and any y over 100 gives a scale
            // above 1; the branches below split on that range.
            float scale = y / 100f;
            if (scale < 0f) {
            } else if (scale > 1f) {
            } else if (scale == 1f) {
            } else {
            }
        }
    }

    @Override
    public void onTabReselected() {

    }

}
