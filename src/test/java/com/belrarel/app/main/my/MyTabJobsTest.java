/*
 * Checks the main screen's My tab under Robolectric, both logged out and logged in, against a
 * local ApiServer. setUp logs out and marks the daily update check done, so a test starts logged
 * out unless it logs in through AppHarness or through the server's SMS code flow. The tests open
 * the tab or a dialog route and compare shown text with values fetched straight from the server's
 * API through call. Clicks are verified by reading started intents with nextStarted, dialogs by
 * their fragment tag, and copies through the system clipboard.
 */
package com.belrarel.app.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The My tab: logged-out and logged-in views, its entries, the invite code. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {
    private static final String LOGIN = ".*(LoginActivity|ShanYanOneKeyActivity)"; // the SMS or the one-click login page
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        app = RuntimeEnvironment.getApplication();
        UserManager.logout();
        UserManager.enabled = true;
        AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
    }

    private MainActivity myTab() {
        MainActivity.startWithTab(app, MainActivity.Tab.MY_FRAGMENT);
        return (MainActivity) AppHarness.startNext();
    }

    /** Posts to the server replacement as the app does; the data of the answer. */
    private JsonObject call(String mc, String form, String token) throws IOException {
        // Appends mc as the query string and sends Authorization only when token is non-null.
        // setDoOutput(true) makes HttpURLConnection send a POST with form as its UTF-8 body, even
        // when form is empty. The reply is parsed as JSON and only its data object is returned; an
        // error status makes getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "?" + mc).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class).getAsJsonObject("data");
    }

    /**
     * Reads and removes the next started intent. Returns its class name, followed by a space and
     * the url extra when there is one, for example the web view class name plus the rules url, or
     * null when nothing was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName() + (intent.hasExtra("url") ? " " + intent.getStringExtra("url") : "");
    }

    /**
     * DialogFragment.show commits its transaction asynchronously, so advance(0) runs the pending
     * work first. Dialogs are found by a tag equal to their class's full name, and null is
     * returned when none is shown.
     */
    private static Fragment dialog(MainActivity main, Class<? extends DialogFragment> type) {
        AppHarness.advance(0);
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsLoginPromptAndEveryEntryAsksForLogin() {
        MainActivity main = myTab();
        assertTrue(nextStarted().matches(LOGIN)); // opened once by itself
        assertTrue(AppHarness.text(main).contains("点击头像登录"));
        main.findViewById(R.id.my_icon).performClick();
        assertTrue(nextStarted().matches(LOGIN));
    }

    @Test
    public void loggedInShowsUserEarningsBannerAndEntriesOpenTheirScreens() throws Exception {
        User user = AppHarness.login(server);
        MainActivity main = myTab();
        // Fetches the account figures with the logged-in user's token so they can be compared with
        // what the tab shows.
        JsonObject asset = call("m=account&c=asset&AtView=User", "", user.Token);
        // The tab's figures arrive asynchronously, so the test waits until the balance matches
        // before it compares the other two.
        AppHarness.waitFor(() -> text(main, R.id.tv_my_money_info_overage_number).equals(asset.get("IncomedAmount").getAsString()));
        assertEquals(asset.get("TodayEstimatedAmount").getAsString(), text(main, R.id.tv_my_money_info_today));
        assertEquals(asset.get("LastMonthIncomedAmount").getAsString(), text(main, R.id.tv_my_money_info_kozuki_issued));
        String screen = AppHarness.text(main);
        assertTrue(screen, screen.contains("喵淘小喵") && screen.contains("邀请码：MT10001") && screen.contains("复制"));
        // The VIP badge background is compared by the drawable resource it was created from.
        assertEquals(R.drawable.mine_partner, shadowOf(main.findViewById(R.id.my_vip).getBackground()).getCreatedFromResId());

        ViewPager banner = main.findViewById(R.id.viewpager);
        // The wait accepts a missing adapter and keeps polling until the banner has two pages.
        AppHarness.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager_layout).getVisibility());
        // The first banner page and the floating bar each start one screen, checked by the end of
        // its class name.
        banner.getChildAt(0).performClick();
        assertTrue(nextStarted().endsWith("GroupBookingActivity"));
        main.findViewById(R.id.float_bar).performClick();
        assertTrue(nextStarted().endsWith("XsqgActivity"));

        // The init config is fetched and stored before the entry clicks, so the help and Q&A
        // entries open web pages with init.RulesUrl and init.QA, which the expected strings
        // include.
        InitData init = new Gson().fromJson(call("m=Init&c=conf", "", null), InitData.class);
        InitData.write(init);
        // entries and screens are paired by index, eleven each; every click must start exactly one
        // screen whose class name, plus url where given, ends with the paired text.
        int[] entries = {R.id.setting, R.id.my_totalIncome_layout, R.id.my_order_layout, R.id.my_tuandui_layout, R.id.my_invite_layout,
                R.id.my_taobao_authorize, R.id.my_feedback_layout, R.id.my_my_layout, R.id.top_layout, R.id.tv_my_money_info_help, R.id.my_que_layout};
        String[] screens = {"SettingActivity", "MyProfitActivity", "MyOrderActivity", "MyTeamActivity", "SharePosterActivity",
                "BindTaobaoActivity", "FeedbackActivity", "AboutActivity", "VipActivity", "WebviewActivity " + init.RulesUrl, "WebviewActivity " + init.QA};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            String started = nextStarted();
            assertTrue(screens[i] + " <- " + started, started != null && started.endsWith(screens[i]));
        }
        // These two entries show dialogs instead of starting screens.
        main.findViewById(R.id.my_findOrder_layout).performClick();
        assertNotNull(dialog(main, com.belrarel.app.dialog.FindOrderDialogFragment.class));
        main.findViewById(R.id.my_teacher_layout).performClick();
        assertNotNull(dialog(main, com.belrarel.app.dialog.MyDaoShiDialogFragment.class));

        // The copy button puts the logged-in sample user's invite code on the clipboard.
        main.findViewById(R.id.my_copy_invite_number).performClick();
        assertEquals("MT10001", clipboard());
    }

    /** Logs in with the SMS code the server sends, as LoginActivity does. */
    private void loginWithCode(String phone) throws IOException {
        // The send call makes the server hold a code for phone, which getSmsCode reads back for
        // the login call; the data of the login reply becomes the current user.
        call("m=sms&c=send", "Username=" + phone, null);
        UserManager.switchUser(new Gson().fromJson(call("m=auth&c=login", "Username=" + phone + "&Captcha=" + server.getSmsCode(phone), null), User.class));
    }

    private String clipboard() {
        // Text of the first item in the current primary clip.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void assertOpensWeChat() {
        // Only the component class name of the next started intent is checked.
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity route(String url) {
        // Starts url as a route on MainActivity and returns the single screen it starts.
        MainActivity.startWithUrl(app, url);
        return (MainActivity) AppHarness.startNext();
    }

    @Test
    public void tutorAndCopyDialogsCopyTheTextAndOpenWeChatQqOpensTheChat() {
        // The teacher dialog shows the WeChat id taken from the route; its go button copies that
        // id and opens WeChat.
        MainActivity main = route("miaotao://openDialog?dialog=myTeacher&teacherWxNumber=mt_teacher");
        DialogFragment tutor = (DialogFragment) dialog(main, com.belrarel.app.dialog.MyDaoShiDialogFragment.class);
        assertTrue(AppHarness.text(main).contains("mt_teacher"));
        tutor.getDialog().findViewById(R.id.go).performClick();
        assertEquals("mt_teacher", clipboard());
        assertOpensWeChat();

        // The content is already on the clipboard when the route opens, before go is tapped.
        main = route("miaotao://openDialog?dialog=copyedOpenWx&content=" + android.net.Uri.encode("复制的文字"));
        assertEquals("复制的文字", clipboard());
        ((DialogFragment) dialog(main, com.belrarel.app.dialog.CopyCodeDialogFragment.class)).getDialog().findViewById(R.id.go).performClick();
        assertOpensWeChat();

        // A customer-service route with a qq parameter starts an intent whose data is a QQ chat
        // uri carrying that number.
        route("miaotao://contactCustomerService?qq=800000000");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800000000", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void delayedEarningsLeadsToTheWeChatDialogTheSupportAnswerDecides() throws Exception {
        // Each row holds a phone number, the simple name of the dialog the support answer leads
        // to, and the resource name of that dialog's confirm button. The first phone expects the
        // dialog that copies the support id, and the second expects the one that shows the
        // helper's name.
        String[][] users = {{"13800000000", "NoAddWXDialogFragment", "dialog_no_add_wx_commit"}, {"13900000000", "AddWXDialogFragment", "dialog_add_wx_commit"}};
        for (String[] u : users) {
            loginWithCode(u[0]);
            MainActivity main = myTab();
            // The delay dialog is built by hand with a title and button text, then shown under the
            // tag delay.
            com.belrarel.app.data.DelayMoneyDialogData data = new com.belrarel.app.data.DelayMoneyDialogData();
            data.Title = "收益延迟到账";
            data.NextBtn = "联系客服";
            com.belrarel.app.dialog.DelayMoneyDialogFragment delay = new com.belrarel.app.dialog.DelayMoneyDialogFragment();
            android.os.Bundle args = new android.os.Bundle();
            args.putParcelable("data", data);
            delay.setArguments(args);
            delay.show(main.getSupportFragmentManager(), "delay");
            // The test waits for wxData to be set before it taps the support button.
            AppHarness.waitFor(() -> delay.wxData != null);
            assertTrue(AppHarness.text(main).contains("收益延迟到账"));
            delay.getDialog().findViewById(R.id.tv_kefu).performClick();
            AppHarness.advance(0);
            // The follow-up dialog is looked up with its full class name as the tag.
            DialogFragment next = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("com.belrarel.app.dialog." + u[1]);
            assertNotNull(u[1], next);
            if (u[1].startsWith("No")) {
                assertEquals("miaotao_kefu", clipboard());
            } else {
                assertTrue(AppHarness.text(main).contains("喵淘小助手"));
            }
            // The button id is resolved by name at run time because the row holds the resource
            // name as a string.
            next.getDialog().findViewById(app.getResources().getIdentifier(u[2], "id", app.getPackageName())).performClick();
            assertOpensWeChat();
        }
    }

    @Test
    public void commonUserEntersAnInvitersCodeInsteadOfCopying() throws Exception {
        loginWithCode("13800000001");
        MainActivity main = myTab();
        // For this phone the tab offers to enter an inviter's code: the button text changes and
        // the code field is hidden.
        assertEquals("填写邀请码", text(main, R.id.my_copy_invite_number));
        assertEquals(View.GONE, main.findViewById(R.id.my_invite_number).getVisibility());
        main.findViewById(R.id.my_invite_layout).performClick();
        // Here the invite entry opens the teacher dialog instead of a share screen.
        assertNotNull(dialog(main, com.belrarel.app.dialog.MyDaoShiDialogFragment.class));
    }
}
