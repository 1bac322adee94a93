/*
 * Hosts the app's bottom-tab screen: setupTabs builds one tab view in tabHost per Tab entry, and
 * switchToTab shows that entry's fragment and hides the previous one. A URL extra is opened
 * through UrlRouter, and a tab extra picks the tab, either at creation or through onNewIntent. On
 * each resume the code either prompts a logged-in user to bind a phone number or runs the resume
 * work: report notification permission changes, read the clipboard, then ask the server for a
 * dialog tied to the selected tab. selectedTab and tabFragment are the state shared by every path,
 * and switchToTab must run after setupTabs because it reads tabHost's children.
 */
package com.belrarel.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.DialogData;
import com.belrarel.app.dialog.BindPhoneDialogFragment;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.learning.LearingFragment;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.main.shareCircle.ShareCircleFragment;
import com.belrarel.app.service.ClipboardTklChecker;
import com.belrarel.app.taobao.TaobaoSdkHelper;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.NotificationUtil;
import com.jalrera.library.DataField;
import com.jalrera.library.HandleActivityResultOK;
import com.jalrera.library.Logger;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.PreferenceStore;
import com.jalrera.library.util.Utility;
import com.jalrera.library.util.ViewGroupFiller;

public class MainActivity extends GyqActivity {
    /**
     * Each entry's ordinal is its tab position and its child index in tabHost. dialogId is the
     * Event value sent when that tab requests a server dialog.
     */
    public enum Tab {
        HOME_FRAGMENT(HomeFragment.class, R.string.home_fragment_name, R.drawable.selector_home_fragment, "page_index"),
        LEARING_FRAGMENT(LearingFragment.class, R.string.learing_fragment_name, R.drawable.select_learing_fragment, "page_school"),
        SHARE_CIRCLE_FRAGMENT(ShareCircleFragment.class, R.string.share_circle_fragment_name, R.drawable.selector_share_circle, "page_share_coterie"),
        MY_FRAGMENT(MyFragment.class, R.string.my_fragment_name, R.drawable.selector_my_fragment, "page_me");

        final Class<? extends MainFragment> fragmentClass;
        final int label;
        final int icon;
        final String dialogId;

        Tab(Class<? extends MainFragment> fragmentClass, int label, int icon, String dialogId) {
            this.fragmentClass = fragmentClass;
            this.label = label;
            this.icon = icon;
            this.dialogId = dialogId;
        }

    }


    /**
     * Shared across instances: onResume sets it from the selected tab's fragment class, and
     * onPause clears it.
     */
    public static boolean homeTabActive = true;

    public static void start(Context context) {
        startWithTab(context, Tab.HOME_FRAGMENT);
    }

    /**
     * The extras are read by onCreate on a fresh instance, or by onNewIntent when the launch
     * reaches an existing one.
     */
    public static void startWithUrl(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("Url", url);
        ActivityLauncher.start(context, MainActivity.class, args, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void startWithTab(Context context, Tab tab) {
        Bundle args = new Bundle();
        args.putString("tab", tab.name());
        ActivityLauncher.start(context, MainActivity.class, args, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @DataField
    private MainFragment tabFragment;
    public MainFragment currentFragment;
    @DataField
    private int selectedTab = -1;
    @ViewId(R.id.tabHost)
    private ViewGroup tabHost;//底部栏

    private String pendingUrl;

    private boolean exitPending;

    private static boolean initDialogPending = true;

    /**
     * Delegates to refreshTabFragment, which does nothing until a tab fragment has been shown.
     */
    @HandleActivityResultOK(1)
    private void handleConfirmOrder(Intent intent) {
        refreshTabFragment();
    }


    @Override
    protected void onPause() {
        super.onPause();
        homeTabActive = false;
        // Drops pending clipboard retries so none fire while the activity is paused.
        tabHost.removeCallbacks(clipboardChecker);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置通知栏所在区域颜色
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Logger.debug("savedInstanceState = " + savedInstanceState);
        // Starts from the field's current value, and a tab extra on a fresh launch overrides it.
        // -1 falls back to 0, the home tab. switchToTab returns early when the value already
        // equals selectedTab.
        int selected = this.selectedTab;
        if (savedInstanceState == null) {
            String tab = getIntent().getStringExtra("tab");
            pendingUrl = getIntent().getStringExtra("Url");
            Logger.debug("urlExtra = " + pendingUrl);
            if (!TextUtils.isEmpty(tab)) {
                // Tab.valueOf throws IllegalArgumentException for a name that is not a Tab
                // constant.
                selected = Tab.valueOf(tab).ordinal();
            }
            if (!TextUtils.isEmpty(pendingUrl)) {
                UrlRouter.open(this, pendingUrl);
            }
        }
        setupTabs();
        switchToTab(selected == -1 ? 0 : selected);

        TaobaoSdkHelper.autoLogin(this);
    }

    private boolean needsBindPhone(String mobile) {
        // The argument is only compared with "0", while emptiness is checked on a fresh
        // UserManager.getMobile() call.
        return TextUtils.isEmpty(UserManager.getMobile()) || TextUtils.equals(mobile, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserManager.isLoggedIn() && needsBindPhone(UserManager.getMobile())) {
            BindPhoneDialogFragment.showBindPhoneDialog(this, null);
        } else {
            // Assumes selectedTab was set by switchToTab in onCreate, since an index of -1 would
            // throw here.
            if (Tab.values()[selectedTab].fragmentClass == HomeFragment.class) {
                homeTabActive = true;
            } else {
                homeTabActive = false;
            }
            // The first resume after a URL was opened only clears it, so the update check, push
            // report and clipboard check wait for a later resume.
            if (!TextUtils.isEmpty(pendingUrl)) {
                pendingUrl = "";
                return;
            }
            if (!GyqApplication.initialized) {
                return;
            }
            com.belrarel.app.update.UpdateActivity.checkUpdate(this);
            // Stored states are 0 (never reported), 1 (enabled) and 2 (disabled). For example, a
            // stored 1 with notifications now off makes the comparison false != true, so 2 is
            // stored and Switch=2 is sent. A matching state sends nothing.
            int isNotificationEnabled = PreferenceStore.getInstance().getInt("isNotificationEnabledRequest", 0);
            boolean currentNotificationEnabled = NotificationUtil.isNotificationEnabled(this);
            if (UserManager.isLoggedIn() && (isNotificationEnabled == 0 ||
                    currentNotificationEnabled != (isNotificationEnabled == 1))) {
                PreferenceStore.getInstance().putInt("isNotificationEnabledRequest", currentNotificationEnabled ? 1 : 2);
                GyqRequest request = new GyqRequest("Device", "DevicePushSwitch");
                request.getParams().put("Switch", currentNotificationEnabled ? 1 : 2);
                if (getTaskClient() != null) {
                    getTaskClient().executeRequest(request);
                }
            }
            // Resets the retry budget so every resume gets its own attempts. Posting with zero
            // delay runs the check after onResume returns.
            clipboardRetryCount = 0;
            tabHost.postDelayed(clipboardChecker, 0);

        }
        //检查剪贴板搜索淘口令
    }

    /**
     * With 2 retries the clipboard is read at most three times, about 2 seconds apart.
     */
    int maxClipboardRetries = 2;
    int clipboardRetryCount = 0;

    Runnable clipboardChecker = new Runnable() {

        @Override
        public void run() {
            CharSequence clipboard = Utility.getClipboardText(MainActivity.this);

            Logger.debug("getClipbardText: " + clipboard);
            if (TextUtils.isEmpty(clipboard)) {//如果复制失败
                // Counts 0 and 1 schedule another read. At 2 the check gives up and requests the
                // tab's dialog anyway.
                if (clipboardRetryCount < maxClipboardRetries) {
                    Logger.debug("重试: " + clipboardRetryCount);
                    clipboardRetryCount++;
                    tabHost.postDelayed(this, 2000L);
                } else {
                    onTabSelected(selectedTab);//所有页面都需要请求dialogs
                }
            } else if (!ClipboardTklChecker.checkClipboard(clipboard, false)) {
                onTabSelected(selectedTab);//所有页面都需要请求dialogs
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A second back press within 3 seconds of the first finishes the activity. Otherwise the
        // toast asks for one more press.
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, R.string.back_again_exit, Toast.LENGTH_SHORT).show();
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000L);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras.
        setIntent(intent);
        String tab = intent.getStringExtra("tab");
        pendingUrl = intent.getStringExtra("Url");
        if (!TextUtils.isEmpty(tab)) {
            switchToTab(Tab.valueOf(tab).ordinal());
        }
        if (!TextUtils.isEmpty(pendingUrl)) {
            UrlRouter.open(this, pendingUrl);
        }
    }

    private void setupTabs() {
        View.OnClickListener tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Positions come from the R.id.position tags set below. Tapping the selected tab
                // refreshes it instead of switching.
                int position = (Integer) v.getTag(R.id.position);
                if (position == selectedTab) {
                    refreshTabFragment();
                } else {
                    switchToTab(position);
                    onTabSelected(position);
                }
            }
        };
        Tab[] tabValues = Tab.values();
        ViewGroupFiller.fill(tabHost, tabValues.length, R.layout.tab);
        for (int i = 0; i < tabValues.length; i++) {
            View tab = tabHost.getChildAt(i);
            tab.setTag(R.id.position, i);
            tab.setOnClickListener(tabClickListener);
            // selectedTab is usually -1 at this point, so no tab is activated until switchToTab
            // runs.
            updateTabView(tab, selectedTab);
        }
    }

    private void onTabSelected(int position) {
        requestTabDialog(Tab.values()[position]);
    }

    private void refreshTabFragment() {
        if (tabFragment != null)
            tabFragment.onTabReselected();
    }

    private void requestTabDialog(Tab tab) {
        // Requests go out only for a logged-in user while a task client exists.
        if (!UserManager.isLoggedIn() || getTaskClient() == null) {
            return;
        }
        GyqRequest request = new GyqRequest("Dialog", "index");
        // The static flag makes only the first request in the process send "init". For example, a
        // first request from the home tab sends "init", and a later tap on MY_FRAGMENT sends
        // "page_me".
        if (initDialogPending) {
            initDialogPending = false;
            request.getParams().put("Event", "init");
        } else {
            request.getParams().put("Event", tab.dialogId);
        }
        // Errors are ignored. A non-null success response opens its Dialog value through
        // UrlRouter.
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<DialogData>() {

            @Override
            public void onError(DialogData response, int httpStatus, int code, String msg, Throwable e) {
            }

            @Override
            public void onSuccess(DialogData response, String msg) {
                if (response != null)
                    UrlRouter.open(MainActivity.this, response.Dialog);
            }

            @Override
            public void onComplete(DialogData response) {
            }
        });
    }

    private void updateTabView(View tabView, int selectedIndex) {
        // getChildAt returns null for an index out of range, such as a selectedTab of -1 on the
        // first switch.
        if (tabView == null) return;
        Tab[] tabs = Tab.values();

        int position = (Integer) tabView.getTag(R.id.position);

        // The activated state drives the tab's selector drawables, so only the selected tab shows
        // its highlighted icon.
        tabView.setActivated(position == selectedIndex);

        ImageView icon = tabView.findViewById(android.support.v4.R.id.icon);
        TextView label = tabView.findViewById(R.id.label);
        label.setVisibility(View.VISIBLE);

        icon.setBackgroundResource(0);
        icon.setImageResource(tabs[position].icon);
        label.setText(tabs[position].label);
    }

    private void switchToTab(int position) {
        if (position == this.selectedTab) return;
        // Both calls pass the new position, so the old tab deactivates and the new one activates.
        updateTabView(tabHost.getChildAt(selectedTab), position);
        updateTabView(tabHost.getChildAt(position), position);

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        if (tabFragment != null)
            transaction.hide(tabFragment);

        Class<? extends MainFragment> fragmentClass = Tab.values()[position].fragmentClass;

        // Fragments are tagged with their class name, so one left in the FragmentManager, such as
        // after recreation, is shown again rather than added twice.
        String tag = fragmentClass.getName();
        currentFragment = (MainFragment) fm.findFragmentByTag(tag);
        if (currentFragment == null) {
            currentFragment = (MainFragment) Fragment.instantiate(this, fragmentClass.getName());
            transaction.add(R.id.fragmentContainer, currentFragment, tag);
        } else {
            transaction.show(currentFragment);
        }
        // commit is asynchronous, but selectedTab and tabFragment change at once. A second switch
        // therefore hides the fragment just added.
        transaction.commit();

        this.selectedTab = position;
        tabFragment = currentFragment;

    }

}
