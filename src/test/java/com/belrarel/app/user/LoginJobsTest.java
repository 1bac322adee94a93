/*
 * Robolectric tests that drive the app's login and account-binding screens against a local
 * ApiServer, typing numbers, clicking views by id and waiting on toasts, started activities or
 * UserManager state. setUp starts the server, logs out and marks the daily update check done.
 * tearDown restores the static flags that tests change, logs out again and stops the server, so no
 * login carries from one test to the next. Helpers open routes through MainActivity, read the SMS
 * codes the server recorded, and find dialog fragments and their views. loginAs skips the screens
 * and posts straight to the server's API, then hands the returned user to UserManager.
 */
package com.belrarel.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.BindAlipayDialogFragment;
import com.belrarel.app.dialog.BindPhoneDialogFragment;
import com.belrarel.app.dialog.BindTaobaoDialogFragment;
import com.belrarel.app.dialog.EditInviteCodeFragment;
import com.belrarel.app.dialog.LoginDialogFragment;
import com.belrarel.app.dialog.News0YuanGouDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.taobao.BindAlipayActivity;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.belrarel.app.tiXian.TiXianActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Login (SMS code, one-click, WeChat), binding phone, Taobao, Alipay and WeChat, and the inviter's code, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private ApiServer server;
    /**
     * Application context used to start activities and to read the string resources that local
     * validation toasts are compared with.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; the helpers below read its recorded SMS codes and its API
        // URL.
        server = AppHarness.startServer();
        // Each test starts logged out; tests that need a user call AppHarness.login or loginAs
        // themselves.
        UserManager.logout();
        com.belrarel.app.util.AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        // smsLoginPage and loginPromptAndNewUserPromoLeadToLogin turn fast login off; resetting it
        // keeps later tests on the one-click page, which
        // oneClickLoginWithTheDeviceTokenOrOtherLogin expects from the plain login route.
        GyqApplication.fastLoginEnabled = true;
        MainActivity.homeTabActive = false; // static: AppBaseTest's clipboard check reads it
        UserManager.logout();
        AppHarness.stop(server);
    }

    /** Opens a route on MainActivity as a link would; returns the screen it leads to. */
    private Activity open(String url) {
        // The first startNext brings up the MainActivity started with the url, and the second
        // brings up the screen that MainActivity starts for the route, which is the one returned.
        MainActivity.startWithUrl(app, url);
        AppHarness.startNext();
        return AppHarness.startNext();
    }

    private LoginActivity smsLoginPage(String options) {
        // With fast login off, the login route opens the SMS page, LoginActivity; with it on, the
        // one-click page opens instead and the cast would throw.
        GyqApplication.fastLoginEnabled = false;
        return (LoginActivity) open("miaotao://openVC?page=login" + options);
    }

    /**
     * The id parameters let one helper serve both LoginActivity and the bind-phone screen, whose
     * field ids differ.
     */
    private void typeCode(Activity page, int phoneId, int codeId, int sendId, String phone) {
        ((EditText) page.findViewById(phoneId)).setText(phone);
        page.findViewById(sendId).performClick();
        // The code typed in is whatever the server stored for this number after the send click, so
        // the wait must come before reading it.
        AppHarness.waitFor(() -> server.getSmsCode(phone) != null);
        ((EditText) page.findViewById(codeId)).setText(server.getSmsCode(phone));
    }

    private void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    private void toast(String text) {
        // Polls until the latest toast matches, for messages that only appear once the server
        // replies; local validation toasts are asserted directly instead.
        AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first attached support fragment of the given class, or null if none is attached;
     * the activity must be a FragmentActivity or the cast throws.
     */
    private <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private View dialogView(DialogFragment dialog, int id) {
        // getDialog() is null until the dialog is showing, which is why callers wait for it before
        // using this.
        return dialog.getDialog().findViewById(id);
    }

    private Intent nextIntent() {
        // Peeks without removing the intent, so it can still be passed to
        // Robolectric.buildActivity or started by AppHarness.startNext.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private Activity myTab() {
        MainActivity.startWithTab(app, MainActivity.Tab.MY_FRAGMENT);
        Activity main = AppHarness.startNext();
        // Waiting for the Taobao authorization label means the My tab has rendered before callers
        // read its views.
        AppHarness.waitFor(() -> AppHarness.text(main).contains("淘宝授权"));
        return main;
    }

    /** Logs a user in the way the SMS login does, straight against the server. */
    private void loginAs(String phone) throws Exception {
        // Requesting a code makes the server store one for the number, and the login call below
        // sends that code back as Captcha.
        post("sms&c=send", "Mobile=" + phone);
        JsonObject answer = post("auth&c=login", "Username=" + phone + "&Captcha=" + server.getSmsCode(phone));
        // The reply's data object is mapped onto User and made the current user, the same end
        // state the SMS page reaches.
        UserManager.switchUser(new Gson().fromJson(answer.get("data"), User.class));
    }

    /**
     * Posts form as the request body to the API, with the method/controller pair in the m query
     * parameter, and parses the whole reply as JSON; form values are written as given, without URL
     * encoding.
     */
    private JsonObject post(String mc, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "?m=" + mc).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The reply is read only after the try block has closed the request body.
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    @Test
    public void smsLoginStoresTheUserReloadsAndSendsItOnToMain() {
        // The options ride on the login route; with these values a successful login is expected to
        // finish the page and start MainActivity.
        LoginActivity page = smsLoginPage("&channelType=2&isShowMain=0&isShowMainIfLogined=1");
        typeCode(page, R.id.et_phone, R.id.et_sms_code, R.id.tv_get_sms, "13800000001");
        // The resend countdown appearing shows that the send request succeeded.
        AppHarness.waitFor(() -> AppHarness.text(page).contains("s后重新获取"));
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        click(page, R.id.manual_login);
        // All three must hold: the user is stored, the page finishes, and init data has been
        // reloaded, before the next screen is checked.
        AppHarness.waitFor(() -> UserManager.isLoggedIn() && page.isFinishing() && InitData.read() != null);
        // The nick comes from the server's record for this number, not from anything typed.
        assertEquals("阿花", UserManager.getCurrentUser().Nick);
        assertTrue(AppHarness.startNext() instanceof MainActivity);
    }

    @Test
    public void smsLoginRefusesWithoutAgreementPhoneOrRightCode() {
        LoginActivity page = smsLoginPage("&isShowMain=1");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) page.findViewById(R.id.et_sms_code)).setText("123456");
        // With the agreement box unchecked, the page refuses before any request, so the toast is
        // already there to assert.
        click(page, R.id.manual_login);
        assertEquals(app.getString(R.string.activity_login_check), ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        // Now the agreement check passes, and the typed code, never sent by the server, is
        // rejected by it.
        click(page, R.id.manual_login);
        toast("验证码错误");
        assertFalse(UserManager.isLoggedIn());
        // Backing out of a page opened with isShowMain=1 starts MainActivity.
        click(page, R.id.imageBack);
        assertTrue(AppHarness.startNext() instanceof MainActivity);
    }

    @Test
    public void oneClickLoginWithTheDeviceTokenOrOtherLogin() {
        // Fast login is still at its default here, so the route shows the one-click page.
        Activity auth = open("miaotao://openVC?page=login");
        assertTrue(AppHarness.text(auth).contains("本机号码一键登录"));
        click(auth, R.id.other_login);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        CheckBox privacy = null;
        Button login = null;
        // The loop keeps the last CheckBox among the touchables and the button labelled with the
        // one-click text; if either is missing, the lines after it throw.
        for (View v : auth.getWindow().getDecorView().getTouchables()) {
            if (v instanceof CheckBox) {
                privacy = (CheckBox) v;
            } else if (v instanceof Button && "本机号码一键登录".contentEquals(((Button) v).getText())) {
                login = (Button) v;
            }
        }
        privacy.setChecked(true);
        login.performClick();
        AppHarness.waitFor(() -> UserManager.isLoggedIn() && auth.isFinishing());
        // The mobile comes from the device token the server accepts, not from typed input.
        assertEquals("13800000000", UserManager.getMobile());
    }

    @Test
    public void weChatLoginThenTheNotCancelableBindPhoneDialogBindsTheMobile() {
        LoginActivity page = smsLoginPage("");
        ((CheckBox) page.findViewById(R.id.checkBox)).setChecked(true);
        click(page, R.id.weixin_login);
        AppHarness.waitFor(UserManager::isLoggedIn);
        assertEquals("微信用户", UserManager.getCurrentUser().Nick);
        // A fresh MainActivity is expected to show the bind-phone dialog to this WeChat user, and
        // the dialog can only be followed, not dismissed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BindPhoneDialogFragment dialog = fragment(main, BindPhoneDialogFragment.class);
        assertFalse(dialog.isCancelable());
        dialogView(dialog, R.id.bind).performClick();
        Activity bind = AppHarness.startNext();
        typeCode(bind, R.id.etPhone, R.id.etSmsCode, R.id.tvGetSms, "13700000000");
        click(bind, R.id.btnBind);
        AppHarness.waitFor(bind::isFinishing);
        assertEquals("13700000000", UserManager.getMobile());
        // Another MainActivity built after binding shows no such dialog, because the user now has
        // a mobile.
        assertNull(fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), BindPhoneDialogFragment.class));
    }

    @Test
    public void bindPhoneRefusesEmptyFieldsAndAMobileOfAnotherAccount() throws Exception {
        // The default account's mobile is 13800000000, which the final assertion expects to stay
        // unchanged.
        AppHarness.login(server);
        Activity bind = open("miaotao://openVC?page=bindPhone");
        // The empty phone is checked before the empty code, so each toast needs only its own field
        // filled.
        click(bind, R.id.btnBind);
        assertEquals(app.getString(R.string.phone_number_cannot_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13800000001");
        click(bind, R.id.btnBind);
        assertEquals(app.getString(R.string.sms_code_cannot_empty), ShadowToast.getTextOfLatestToast());
        // 13800000001 already belongs to another account on the server, the one the SMS login test
        // signs in, so the binding is refused.
        typeCode(bind, R.id.etPhone, R.id.etSmsCode, R.id.tvGetSms, "13800000001");
        click(bind, R.id.btnBind);
        toast("该手机号已绑定其他账号");
        assertEquals("13800000000", UserManager.getMobile());
    }

    @Test
    public void bindWeChatReportsTheOutcome() throws Exception {
        AppHarness.login(server);
        open("miaotao://bindWx");
        toast("微信绑定成功");
    }

    @Test
    public void loginPromptAndNewUserPromoLeadToLogin() {
        // Off, so the prompt's commit leads to the SMS page, LoginActivity, as the class-name
        // assertion expects.
        GyqApplication.fastLoginEnabled = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginDialogFragment prompt = new LoginDialogFragment();
        prompt.show(main.getSupportFragmentManager(), "login");
        AppHarness.waitFor(() -> prompt.getDialog() != null);
        dialogView(prompt, R.id.dialog_login_commit).performClick();
        assertEquals(LoginActivity.class.getName(), AppHarness.startNext().getClass().getName());

        // The promo dialog reads FreeOrderDialog from init data, so fresh data with the server's
        // two entries must be loaded before showing it.
        InitData.update();
        AppHarness.waitFor(() -> InitData.read() != null && InitData.read().FreeOrderDialog.size() == 2);
        News0YuanGouDialogFragment promo = new News0YuanGouDialogFragment();
        promo.show(main.getSupportFragmentManager(), "promo");
        AppHarness.waitFor(() -> promo.getDialog() != null);
        assertTrue(AppHarness.text(main).contains("原价￥29.90"));
        dialogView(promo, R.id.go).performClick();
        Activity login = AppHarness.startNext();
        // The promo opens login with channelType 1, which the page keeps as a string.
        assertEquals("1", ((LoginActivity) login).channelType);
    }

    @Test
    public void authorizeTaobaoThroughTheTaobaoSignInShowsItBound() throws Exception {
        AppHarness.login(server);
        Activity main = myTab();
        // Before authorization, the Taobao bound marker is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.my_taobao_is_bind).getVisibility());
        MainActivity.startWithUrl(app, "miaotao://openDialog?dialog=bindTb");
        Activity withDialog = AppHarness.startNext();
        AppHarness.waitFor(() -> AppHarness.text(withDialog).contains("去授权"));
        dialogView(fragment(withDialog, BindTaobaoDialogFragment.class), R.id.bind).performClick();
        // The activity is built from the intent the dialog queued, since nothing else starts it
        // here.
        ActivityController<BindTaobaoActivity> bind = Robolectric.buildActivity(BindTaobaoActivity.class, nextIntent()).setup();
        click(bind.get(), R.id.back);
        // Going back from the Taobao page is enough for the authorization to be stored; the wait
        // checks UserManager rather than the UI.
        AppHarness.waitFor(UserManager::hasAlimamaAuthorizationAndRelation);
        // A newly opened My tab reads the stored state and now shows the marker.
        Activity again = myTab();
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_taobao_is_bind).getVisibility());
        // The bindTb route still leads to the Taobao page once the user is bound.
        assertTrue(open("miaotao://bindTb") instanceof BindTaobaoActivity);
    }

    @Test
    public void bindAlipayStoresTheAccountForWithdrawal() throws Exception {
        AppHarness.login(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BindAlipayDialogFragment dialog = new BindAlipayDialogFragment();
        dialog.show(main.getSupportFragmentManager(), "alipay");
        AppHarness.waitFor(() -> dialog.getDialog() != null);
        dialogView(dialog, R.id.dialog_bing_alipay_bind).performClick();
        Activity bind = AppHarness.startNext();
        assertTrue(bind instanceof BindAlipayActivity);
        ((EditText) bind.findViewById(R.id.etAccount)).setText("");
        click(bind, R.id.submit);
        assertEquals(app.getString(R.string.screens_alipay_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.etAccount)).setText("miao@example.com");
        ((EditText) bind.findViewById(R.id.etName)).setText("王喵");
        click(bind, R.id.submit);
        // The bind is done once the stored Alipay account carries the submitted name.
        AppHarness.waitFor(() -> "王喵".equals(UserManager.getAlipayAccount().TrueName));
        // The withdrawal screen is expected to show the stored account and name.
        TiXianActivity.Companion.start(app);
        Activity withdraw = AppHarness.startNext();
        AppHarness.waitFor(() -> AppHarness.text(withdraw).contains("miao@example.com"));
        assertTrue(AppHarness.text(withdraw).contains("王喵"));
    }

    @Test
    public void inviterCodeIsBoundOnceAndTheMyTabRefreshesTheUser() throws Exception {
        // Signs in through the API, so the My tab opens with this user already logged in.
        loginAs("13700000001");
        String nick = UserManager.getCurrentUser().Nick;
        Activity main = myTab();
        click(main, R.id.my_copy_invite_number);
        AppHarness.waitFor(() -> AppHarness.text(main).contains("确定"));
        View go = fragment(main, EditInviteCodeFragment.class).getDialog().findViewById(R.id.go);
        go.performClick();
        // An empty code is refused locally before any request.
        assertEquals(app.getString(R.string.content_empty_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) go.getRootView().findViewById(R.id.edittext)).setText("MT10005");
        // The nick is spoiled before submitting; the wait below passes only once the user has been
        // reloaded from the server after the code is bound.
        UserManager.getCurrentUser().Nick = "stale";
        go.performClick();
        AppHarness.waitFor(() -> nick.equals(UserManager.getCurrentUser().Nick));
        click(main, R.id.my_copy_invite_number);
        AppHarness.waitFor(() -> fragment(main, EditInviteCodeFragment.class) != null
                && fragment(main, EditInviteCodeFragment.class).getDialog() != null);
        View go2 = fragment(main, EditInviteCodeFragment.class).getDialog().findViewById(R.id.go);
        ((EditText) go2.getRootView().findViewById(R.id.edittext)).setText("MT10001");
        go2.performClick();
        // A second code for the same user is refused, because one is already bound.
        toast("已绑定过邀请码");
    }
}
