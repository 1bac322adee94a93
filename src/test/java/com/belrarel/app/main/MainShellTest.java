/*
 * Covers the main screen and the URL router under Robolectric with a fresh local server per test.
 * The tests check tab switching and back-to-exit, tab routes, the dialogs a logged-in user is
 * shown, the push-switch report, and every dialog type the router opens from a link. `setUp`
 * resets the login, clipboard, notification-report flag and a private static dialog flag, so each
 * test starts as a guest on a fresh day. Most tests open a link through `open()`, find the visible
 * dialog with `dialog()`, tap a view, and then check the screen the harness reports as started
 * next. Time passes only through `AppHarness.advance` and `waitFor`.
 */
package com.belrarel.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.ImageDialogData;
import com.belrarel.app.dialog.CommodityDialogFragment;
import com.belrarel.app.dialog.GetMoneyDialogFragment;
import com.belrarel.app.dialog.H5NewcomerDialogFragment;
import com.belrarel.app.dialog.HintBackgroundShowViewDialogFragment;
import com.belrarel.app.dialog.HintCalendarPermissionDialogFragment;
import com.belrarel.app.dialog.ImageDialogFragment;
import com.belrarel.app.dialog.NewcomerTaskDialogFragment;
import com.belrarel.app.dialog.ToastDialogActivity;
import com.belrarel.app.goods99.Goods99Activity;
import com.belrarel.app.goodsDetails.GoodsDetailsActivity;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.main.learning.LearingFragment;
import com.belrarel.app.main.my.MyFragment;
import com.belrarel.app.service.ClipboardTklChecker;
import com.belrarel.app.taobao.BindTaobaoActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.web.BaseWebviewActivity;
import com.belrarel.app.xsqg.XsqgActivity;
import com.jalrera.library.util.DisplayUtils;
import com.jalrera.library.util.PreferenceStore;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Scanner;

/** The main shell (tabs, back, tab routes, server-pushed dialogs, push switch, clipboard) and UrlRouter's dialogs and routes. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Started in `setUp` and stopped in `tearDown`; its base URL serves the test files, and its
     * API URL answers requests.
     */
    private ApiServer server;
    /**
     * The Robolectric application, used for starting screens, shadows and system settings.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        app = RuntimeEnvironment.getApplication();
        // Fixes the secure `ANDROID_ID` so the device identity is the same in every test run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Every test starts as a guest; tests that need a user call `AppHarness.login` themselves.
        UserManager.logout();
        com.belrarel.app.util.AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
        // The checker keeps the last clipboard text in a static field, so clearing it stops one
        // test's clipboard from counting as already seen in the next.
        ClipboardTklChecker.lastClipboardText = null;
        // Reset to 0 so `resumeReportsThePushSwitch` can wait for it to turn to 1 once the report
        // is sent.
        PreferenceStore.getInstance().putInt("isNotificationEnabledRequest", 0);
        // `initDialogPending` is a private static flag on `MainActivity`, which survives across
        // tests. Reflection sets it back to true, and `set(null, …)` works because the field is
        // static.
        java.lang.reflect.Field pending = MainActivity.class.getDeclaredField("initDialogPending");
        pending.setAccessible(true);
        pending.set(null, true);
    }

    @After
    public void tearDown() {
        UserManager.logout();
        ClipboardTklChecker.lastClipboardText = null;
        GyqActivity.startedCount = 0;
        AppHarness.stop(server);
    }

    @Test
    public void tabsSwitchKeepTheirStateReTapRefreshesAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHarness.waitFor(() -> AppHarness.text(main).contains("￥"));
        // Keeps the Home instance so that, after switching back, the test can check the same
        // fragment is shown again rather than a new one.
        HomeFragment home = (HomeFragment) main.currentFragment;
        tab(main, 1);
        assertTrue(main.currentFragment instanceof LearingFragment);
        // Switching tabs hides the old fragment instead of removing it, which is how its loaded
        // content survives.
        assertTrue(home.isHidden());
        AppHarness.waitFor(() -> AppHarness.text(main).contains("新手入门"));
        tab(main, 0);
        assertSame(home, main.currentFragment);
        assertTrue(AppHarness.text(main).contains("￥"));
        // a guest gets no server dialogs, even after the clipboard retries
        AppHarness.advance(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));

        main.onBackPressed();
        // The first back press only shows the "press again to exit" toast.
        assertEquals(main.getString(R.string.back_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 3000 ms the first press no longer counts, so the next press only starts a new
        // window. The press right after it then finishes the activity.
        AppHarness.advance(3000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainRouteOpensTheTab() {
        // Starting from a link makes two starts. The first is taken and ignored; the second is the
        // main screen. `subPage=4` lands on the fourth tab, which is child index 3.
        MainActivity.startWithUrl(app, "miaotao://openVC?page=main&subPage=4");
        AppHarness.startNext();
        MainActivity main = (MainActivity) AppHarness.startNext();
        assertTrue(main.currentFragment instanceof MyFragment);
        assertTrue(((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(3).isActivated());
    }

    @Test
    public void loggedInUserGetsTheInitDialogThenTheTabsDialog() throws Exception {
        AppHarness.login(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The init dialog for a logged-in user comes after a delay, so 4000 ms pass before the
        // newcomer dialog is waited for.
        AppHarness.advance(4000);
        AppHarness.waitFor(() -> dialog(main, NewcomerTaskDialogFragment.class) != null);
        // Opening the fourth tab as a logged-in user without the binding starts a toast-style
        // activity asking for authorization.
        tab(main, 3);
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity toast = AppHarness.startNext();
        assertTrue(toast instanceof ToastDialogActivity);
        assertTrue(AppHarness.text(toast).contains("授权淘宝后才能获得返利"));
        // The second button is the authorize action and must open the binding screen.
        toast.findViewById(R.id.dialog_toast_btn2).performClick(); // 去授权
        assertTrue(AppHarness.startNext() instanceof BindTaobaoActivity);
    }

    @Test
    public void resumeReportsThePushSwitch() throws Exception {
        AppHarness.login(server);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The flag turns to 1 once the first push-switch report has been sent after setup.
        AppHarness.waitFor(() -> PreferenceStore.getInstance().getInt("isNotificationEnabledRequest", 0) == 1);

        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Turning notifications off and then pausing and resuming must send a new report. The
        // server's settings page for this device then shows the push row as off.
        controller.pause().resume();
        AppHarness.waitFor(() -> pushSetting().contains("已关闭"));
    }

    @Test
    public void newcomerTaskOpensThePacketAndItsButtonOpensBtnUrl() {
        // `BtnUrl` is itself a link with `?` and `=`, so it is URL-encoded to stay one parameter
        // value.
        MainActivity main = open("miaotao://openDialog?dialog=newcomerTask&Title=新人红包&TaskMoney=5.00&BtnName=去完成&BtnUrl="
                + enc("miaotao://openVC?page=goods99"));
        NewcomerTaskDialogFragment dialog = dialog(main, NewcomerTaskDialogFragment.class);
        View result = dialog.getView().findViewById(R.id.result_layout);
        // Opening the packet reveals the result layout with the task money, shown as 5.00 plus the
        // yuan unit.
        dialog.getView().findViewById(R.id.open_hongbao).performClick();
        assertEquals(View.VISIBLE, result.getVisibility());
        assertTrue(AppHarness.text(result).contains("5.00元"));
        dialog.getView().findViewById(R.id.btn).performClick();
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
        // Tapping the button both opens `BtnUrl` and dismisses the dialog.
        assertNull(dialog(main, NewcomerTaskDialogFragment.class));
    }

    @Test
    public void h5NewcomerShowsTheMoneyAndHidesAButtonWithoutText() {
        MainActivity main = open("miaotao://openDialog?dialog=h5Newcomer&Money=8.88&Text=新人专享&BtnText=去领取&BtnUrl="
                + enc("miaotao://openVC?page=goods99"));
        H5NewcomerDialogFragment dialog = dialog(main, H5NewcomerDialogFragment.class);
        // The joined screen text shows money, text and button label in order. The link has no text
        // for the second button, so that button stays hidden.
        assertTrue(AppHarness.text(main).contains("￥8.88 | 新人专享 | 去领取"));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.next).getVisibility());
        dialog.getView().findViewById(R.id.go).performClick();
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
    }

    @Test
    public void goodsOrActPromoGoesToBtnUrl() {
        MainActivity main = open("miaotao://openDialog?dialog=goodsOrAct&Image=" + enc(server.getBaseUrl() + "/files/act.png")
                + "&Theme=限时抢购&Title=整点秒杀&SecondTitle=低至1折&BtnName=去看看&BtnUrl=" + enc("miaotao://openVC?page=goods99"));
        // This dialog appears only after its picture has been downloaded from the test server, so
        // the test waits for it first.
        AppHarness.waitFor(() -> dialog(main, CommodityDialogFragment.class) != null); // once its picture is downloaded
        CommodityDialogFragment dialog = dialog(main, CommodityDialogFragment.class);
        // The image view gets its drawable after the dialog shows, so this is a second wait.
        AppHarness.waitFor(() -> ((ImageView) dialog.getView().findViewById(R.id.image)).getDrawable() != null);
        assertTrue(AppHarness.text(main).contains("整点秒杀"));
        dialog.getView().findViewById(R.id.go).performClick();
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
    }

    @Test
    public void imageDialogShowsOnceItsImageIsDownloadedAndTapOpensOpenUrl() {
        MainActivity main = open("miaotao://openDialog?dialog=image&ImageUrl=" + enc(server.getBaseUrl() + "/files/ad.png")
                + "&OpenUrl=" + enc("miaotao://openVC?page=goods99"));
        AppHarness.waitFor(() -> dialog(main, ImageDialogFragment.class) != null);
        dialog(main, ImageDialogFragment.class).getView().findViewById(R.id.image).performClick();
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
    }

    @Test
    public void imageDialogDownloadedInTheBackgroundShowsOnReturnAndOneThatIsNoImageStillCloses() {
        // `setup()` leaves the host resumed. Its controller is kept so the test can drive the
        // lifecycle by hand.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        ImageDialogData ad = new ImageDialogData();
        ad.ImageUrl = server.getBaseUrl() + "/files/ad.png";
        ImageDialogFragment.show(host.get(), null, ad);
        // The host is paused, stopped and has its state saved before the download ends. The dialog
        // must then wait for the return instead of showing while the host is in the background.
        host.pause().stop().saveInstanceState(new Bundle());
        AppHarness.waitFor(() -> ad.FilePath != null);
        // Once the file path is set and the host is resumed, the waiting dialog is shown.
        host.start().resume();
        assertNotNull(dialog(host.get(), ImageDialogFragment.class));

        // This setting is Robolectric-wide, which is why the second part runs last in this test.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: a file that is no image decodes to null
        ImageDialogData text = new ImageDialogData();
        text.ImageUrl = server.getBaseUrl() + "/files/ad.txt";
        ImageDialogFragment.show(host.get(), null, text);
        AppHarness.waitFor(() -> text.FilePath != null);
        // The text file still yields a dialog with a close button. The close tap must dismiss it.
        dialog(host.get(), ImageDialogFragment.class).getView().findViewById(R.id.close).performClick();
        // A zero-length advance runs the posted dismissal.
        AppHarness.advance(0);
        assertNull(dialog(host.get(), ImageDialogFragment.class));
    }

    @Test
    public void toastDialogButtonsOpenTheirUrls() {
        // `Desc` carries HTML; the rendered text loses the bold tags, giving the joined title and
        // description checked below.
        open("miaotao://openDialog?dialog=toast&Title=绑定淘宝&Desc=<b>授权</b>后返利&Btn2=去看看&Url2=" + enc("miaotao://openVC?page=goods99"));
        Activity toast = AppHarness.startNext();
        assertTrue(AppHarness.text(toast).contains("绑定淘宝 | 授权后返利"));
        // No `Btn1` or result-close value is given, so both of those views stay hidden.
        assertEquals(View.GONE, toast.findViewById(R.id.dialog_toast_btn1).getVisibility());
        assertEquals(View.GONE, toast.findViewById(R.id.dialog_toast_resultClose).getVisibility());
        toast.findViewById(R.id.dialog_toast_btn2).performClick();
        // The second button finishes the toast activity before its URL opens.
        assertTrue(toast.isFinishing());
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
    }

    @Test
    public void getMoneyOpensItsUrlAfterDurationAndCloses() {
        // `Duration=3000` is in milliseconds. At 2000 ms nothing has started; at 3000 ms the URL
        // opens and the dialog is gone.
        MainActivity main = open("miaotao://openDialog?dialog=getMoney&Money=1.50&MoneyHint=元&Describe=好友下单奖励&Duration=3000&Url="
                + enc("miaotao://openVC?page=goods99"));
        assertTrue(AppHarness.text(main).contains("1.50 | 元 | 好友下单奖励"));
        AppHarness.advance(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
        AppHarness.advance(1000);
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
        assertNull(dialog(main, GetMoneyDialogFragment.class));
    }

    @Test
    public void xiaomiHintGoesToThePermissionSettings() {
        MainActivity main = open("miaotao://openDialog?dialog=xiaomiHint");
        assertTrue(AppHarness.text(main).contains(main.getString(R.string.screens_background_title)));
        dialog(main, HintBackgroundShowViewDialogFragment.class).getView().findViewById(R.id.go).performClick();
        // The settings intent carries this app's package name in the `extra_pkgname` extra.
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getStringExtra("extra_pkgname"));
        assertNull(dialog(main, HintBackgroundShowViewDialogFragment.class));
    }

    @Test
    public void saleReminderWithoutCalendarPermissionShowsTheHint() throws Exception {
        AppHarness.login(server);
        // The sale time is the current hour plus two hours, formatted as HH:mm. For example, 14:37
        // gives 16:00, which is a future sale slot that still offers a reminder.
        String later = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(2).format(DateTimeFormatter.ofPattern("HH:mm"));
        open("miaotao://openVC?page=baokuan&time=" + later);
        Activity sale = AppHarness.startNext();
        assertTrue(sale instanceof XsqgActivity);
        AppHarness.waitFor(() -> AppHarness.text(sale).contains("提醒我"));
        assertTrue(click(sale.getWindow().getDecorView(), "提醒我"));
        // A short advance runs the posted work that shows the calendar hint.
        AppHarness.advance(10);
        HintCalendarPermissionDialogFragment hint = dialog((FragmentActivity) sale, HintCalendarPermissionDialogFragment.class);
        assertTrue(AppHarness.text(sale).contains(sale.getString(R.string.screens_calendar_title)));
        hint.getView().findViewById(R.id.go).performClick();
        // The hint's button opens the app's details settings, addressed by the `package:` data
        // URI.
        assertEquals("package:" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void requestRouteOpensTheAnswersUrlAndShowsAServerError() {
        // `params` is a JSON array and is URL-encoded as one value. With `requestType=2` and Id
        // 1002, the server's answer leads to the goods details screen for that id.
        MainActivity main = open("miaotao://request?url=" + enc(server.getApiUrl() + "?m=Goods&c=url") + "&requestType=2&params="
                + enc("[{\"Id\":\"1002\"}]"));
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.getStringExtra("id"));

        // Id 9999 makes the server answer with an error message. The router shows it as a toast
        // and starts nothing.
        UrlRouter.open(main, "miaotao://request?url=" + enc(server.getApiUrl() + "?m=Goods&c=url") + "&params=" + enc("[{\"Id\":\"9999\"}]"));
        AppHarness.waitFor(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownRouteOpensAValidUrlInTheWebViewAndIgnoresAnInvalidOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A link with no known route but a valid http address opens in the web view, with the
        // address passed as the `url` extra.
        assertTrue(UrlRouter.open(main, server.getBaseUrl() + "/files/rules.html"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/files/rules.html", web.getStringExtra("url"));
        // An unparseable string is refused: `open` returns false and no screen starts.
        assertFalse(UrlRouter.open(main, "not a url"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Starts the main screen from a link and returns the activity the harness reports as started
     * next.
     */
    private MainActivity open(String url) {
        MainActivity.startWithUrl(app, url);
        return (MainActivity) AppHarness.startNext();
    }

    /**
     * Clicks the tab at the given child index. The 10 ms advance runs the posted fragment switch
     * before the caller checks the result.
     */
    private static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(position).performClick();
        AppHarness.advance(10);
    }

    /**
     * Returns a fragment of the given type only while its dialog is showing, and null once it is
     * dismissed or not yet shown. The cast assumes the type is a `DialogFragment`.
     */
    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a shown `TextView` whose whole text equals `text`. It clicks the
     * first match and returns the click's result, or false when nothing matches.
     */
    private static boolean click(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The server's settings page for this device: its push row says whether pushes are on. */
    private String pushSetting() {
        // Fetches this device's settings page straight from the server, without going through the
        // app, so the test sees what the app reported.
        try (InputStream in = new URL(server.getApiUrl() + "?m=Setting&c=index&deviceid=" + DisplayUtils.getDeviceId(app)).openStream()) {
            // The `\A` delimiter makes `next()` return the whole body as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String enc(String s) {
        try {
            // Encodes for a query value; UTF-8 is always supported by Java, so the catch only
            // satisfies the checked exception.
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
