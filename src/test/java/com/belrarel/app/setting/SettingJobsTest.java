/*
 * Covers settings, the update flow, feedback, the about screen, message settings and the
 * rate-the-app dialog against a local ApiServer, with the user logged out and the day's update
 * check already marked in setUp. Screens are reached through MainActivity routes with open, and
 * row finds a settings row by the start of its text. Asynchronous results are awaited either with
 * waitForStart, which holds off until the shadow application has a started intent queued, or with
 * AppHarness.waitFor on text and toasts. installedVersion changes the version code the package
 * manager reports, which decides how the update check answers.
 */
package com.belrarel.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrarel.app.AppHarness;
import com.belrarel.app.dialog.AgoraEstimateDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.update.UpdateActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings, update, feedback, about, message settings and the rate-the-app dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        app = RuntimeEnvironment.getApplication();
        UserManager.logout();
        AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday"); // the day's update check is done
    }

    @After
    public void tearDown() {
        AppHarness.stop(server);
    }

    /** Opens the route on MainActivity as a link does; the screen it started, or MainActivity if it showed a dialog. */
    private Activity open(String url) {
        MainActivity.startWithUrl(app, url);
        Activity main = AppHarness.startNext();
        Activity next = AppHarness.startNext();
        return next != null ? next : main;
    }

    /** The installed app's version, as the server sees it. */
    private void installedVersion(int code) {
        // Sets versionCode on Robolectric's package info for this package, which the package
        // manager then reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    private Intent waitForStart() {
        // Peeking does not remove the intent, so the following getNextStartedActivity returns the
        // intent that was waited for.
        AppHarness.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static View row(Activity settings, String title) {
        ViewGroup rows = settings.findViewById(R.id.itemLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only direct children of itemLayout are checked, matched on the start of their joined
            // text.
            if (AppHarness.text(rows.getChildAt(i)).startsWith(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + AppHarness.text(rows));
    }

    @Test
    public void settingsRowsOpenTheirRoutesClearTheCacheAndLogOut() throws Exception {
        AppHarness.login(server);
        File cached = new File(app.getCacheDir(), "image_cache/1.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 << 20 is 3,145,728 bytes, so the cache row shows 3.0 followed by one more digit
            // and M, as the pattern below allows.
            out.write(new byte[3 << 20]);
        }
        Activity settings = open("miaotao://openVC?page=setting");
        AppHarness.waitFor(() -> AppHarness.text(settings).contains("关于我们") && AppHarness.text(settings).matches(".*清除缓存 \\| 3\\.0\\dM.*"));
        assertTrue(AppHarness.text(settings).contains("喵淘小喵"));
        row(settings, "关于我们").performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("AboutActivity"));
        row(settings, "检查更新").performClick(); // a newer version is out: the row opens the update
        // The update check answers asynchronously, so the started intent is awaited rather than
        // read at once.
        assertEquals(UpdateActivity.class.getName(), waitForStart().getComponent().getClassName());

        row(settings, "清除缓存").performClick();
        // Clearing runs off the click, so the row is polled until it shows the no-cache text.
        AppHarness.waitFor(() -> AppHarness.text(row(settings, "清除缓存")).contains(app.getString(R.string.no_cache)));
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_logout).performClick();
        assertFalse(UserManager.isLoggedIn());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Logging out restarts MainActivity on the my-page tab.
        assertEquals(MainActivity.Tab.MY_FRAGMENT.name(), main.getStringExtra("tab"));
    }

    @Test
    public void checkUpdateRowWithoutUrlSaysUpToDate() throws Exception {
        // At this installed version, the check from the settings row toasts that the app is up to
        // date and starts nothing.
        installedVersion(1000600);
        Activity settings = open("miaotao://openVC?page=setting");
        AppHarness.waitFor(() -> AppHarness.text(settings).contains("检查更新"));
        row(settings, "检查更新").performClick();
        assertEquals("当前已是最新版", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateShowsTheMessageDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        MainActivity.startWithUrl(app, "miaotao://openDialog?dialog=update");
        AppHarness.startNext();
        Intent shown = waitForStart();
        // The update screen is built from the intent MainActivity started, so its views can be
        // used directly.
        Activity update = org.robolectric.Robolectric.buildActivity(UpdateActivity.class, shown).setup().get();
        assertTrue(AppHarness.text(update).contains("新增1元拼团"));
        assertEquals(View.VISIBLE, update.findViewById(R.id.close).getVisibility());
        update.findViewById(R.id.update_btn).performClick();
        Intent install = waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path begins with /cache/; removing that prefix gives the
        // file's path under the app's cache directory.
        File apk = new File(app.getCacheDir(), install.getData().getPath().replaceFirst("^/cache/", ""));
        assertEquals("Miaotao miaotao-1.0.6.apk\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.update_progress)).getProgress());
        update.findViewById(R.id.close).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void updateIsCheckedOnceADayAndSaysUpToDateOrForcesTheUpdate() throws Exception {
        // Overwrites the daily mark that setUp wrote, so starting on the home tab runs the update
        // check again.
        com.jalrera.library.util.PreferenceStore.getInstance().putString("UpdateActivity_isSPIntraday", "");
        installedVersion(1000300); // below the oldest supported version
        MainActivity.startWithTab(app, MainActivity.Tab.HOME_FRAGMENT);
        AppHarness.startNext();
        Activity forced = org.robolectric.Robolectric.buildActivity(UpdateActivity.class, waitForStart()).setup().get();
        // A forced update hides close, and back does not finish the screen.
        assertEquals(View.GONE, forced.findViewById(R.id.close).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        MainActivity.startWithTab(app, MainActivity.Tab.HOME_FRAGMENT);
        // The second home start on the same day queues no update screen.
        AppHarness.startNext(); // not checked again today

        installedVersion(1000600);
        MainActivity.startWithUrl(app, "miaotao://openDialog?dialog=update");
        AppHarness.startNext();
        // Reached through the route, the up-to-date toast reads differently from the one the
        // settings row shows.
        AppHarness.waitFor(() -> "已是最新版".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedbackRefusesShortTextAndSendsTheRest() throws Exception {
        AppHarness.login(server);
        Activity feedback = open("miaotao://openVC?page=feedback");
        EditText content = feedback.findViewById(R.id.input_feedback);
        View submit = feedback.findViewById(R.id.submit);
        submit.performClick();
        assertEquals(app.getString(R.string.content_empty_hint), ShadowToast.getTextOfLatestToast());
        // Three characters is non-empty but too short, which gives the second hint; the counter
        // shows 3 of a 500-character limit.
        content.setText("太慢了");
        submit.performClick();
        assertEquals(app.getString(R.string.content_empty_hint1), ShadowToast.getTextOfLatestToast());
        assertEquals("3/500", ((TextView) feedback.findViewById(R.id.tvWordCount)).getText().toString());

        content.setText("搜索结果加载太慢了，希望改进");
        ((EditText) feedback.findViewById(R.id.number)).setText("13800000000");
        // With the server stopped, the submit gets no answer and the page is still open after 3 s.
        server.stop(); // no answer: the page stays
        submit.performClick();
        AppHarness.advance(3000);
        assertFalse(feedback.isFinishing());
        // A new server is started and logged into again before the submit is retried.
        server = AppHarness.startServer();
        AppHarness.login(server);
        submit.performClick();
        AppHarness.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutMessageSettingsAndRateTheApp() {
        assertTrue(AppHarness.text(open("miaotao://openVC?page=about")).contains("v1.0.5"));

        Activity messages = open("miaotao://openVC?page=messageSetting");
        messages.findViewById(R.id.imgInvite).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("SharePosterActivity"));
        messages.findViewById(R.id.foreground_home).performClick();
        assertTrue(messages.isFinishing());

        // The rate dialog is shown on MainActivity, so open returns MainActivity, and advancing
        // the clock by 0 runs the pending fragment transaction so the fragment can be found.
        MainActivity main = (MainActivity) open("miaotao://openDialog?dialog=detailsAppraise");
        AppHarness.advance(0);
        AgoraEstimateDialogFragment rate = (AgoraEstimateDialogFragment) main.getSupportFragmentManager().findFragmentByTag(AgoraEstimateDialogFragment.class.getName());
        rate.getDialog().findViewById(R.id.go).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // The positive button opens the app's market page; the route is opened again for the
        // second button, which opens feedback.
        assertEquals("market://details?id=com.qianlai.miaotao", market.getDataString());
        main = (MainActivity) open("miaotao://openDialog?dialog=detailsAppraise");
        AppHarness.advance(0);
        rate = (AgoraEstimateDialogFragment) main.getSupportFragmentManager().findFragmentByTag(AgoraEstimateDialogFragment.class.getName());
        rate.getDialog().findViewById(R.id.tucao).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
