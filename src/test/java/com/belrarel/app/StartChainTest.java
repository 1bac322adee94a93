/*
 * Drives the app's start from a cold launch to the main screen under Robolectric, against a local
 * test server started per test. Each test clears the stored consent, intro flag and cached Init
 * and splash-ad answers first, so every launch begins as a first install unless a test presets a
 * flag. Tests call `launch()` to create a resumed splash and `consent()` to find its dialog. Time
 * moves only through `AppHarness.advance` and `AppHarness.waitFor`, and each following screen is
 * taken from the harness in the order it was started.
 */
package com.belrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.data.AppScreenData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.ConsentPermissionFragment;
import com.belrarel.app.goods99.Goods99Activity;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.main.home.HomeFragment;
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

/** The start chain: consent, permissions, Init/conf, the splash ad, the intro once, then MainActivity on the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * The result arrays passed to `onRequestPermissionsResult` below hold four codes, one per
     * entry here and in the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, which is stopped in `tearDown`, so one test's answers
        // never leak into the next.
        server = AppHarness.startServer();
        PreferenceStore.getInstance().putBoolean("ConsentPermission", false);
        PreferenceStore.getInstance().putBoolean("INTRO_HAS_SHOWN", false);
        // Clearing both cached answers makes the first-start `waitFor` see data fetched during
        // this test, not data left over from an earlier one.
        PreferenceStore.getInstance().putString("initData", null);
        PreferenceStore.getInstance().putString("AppScreenData", null);
    }

    @After
    public void tearDown() {
        // The counter is static, so it is reset to keep one test's activity starts from counting
        // toward the next test.
        GyqActivity.startedCount = 0;
        AppHarness.stop(server);
    }

    @Test
    public void firstStartGoesThroughConsentPermissionsSplashAndIntroToHomeThenTheAdWithoutIntro() {
        SplashActivity splash = launch();
        ConsentPermissionFragment consent = consent(splash);
        assertTrue(AppHarness.text(splash).contains("用户协议与隐私政策"));
        consent.getView().findViewById(R.id.ok).performClick();
        // Accepting consent must lead to a permission request with request code 1, which is the
        // code passed back by hand two lines below.
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Granting comes before the result callback so that later permission checks agree with the
        // granted codes (0 is `PERMISSION_GRANTED`).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, 0});

        // Init/conf's answer is stored; the splash ad (and its file) is fetched for the next start
        AppHarness.waitFor(() -> InitData.read() != null && AppScreenData.read() != null && AppScreenData.read().FilePath != null);
        assertEquals("800000000", InitData.read().QQ);
        assertEquals(1, AppScreenData.read().Type);
        // On a first start no ad is stored yet, so the skip control stays hidden and the splash
        // leaves after a plain one-second wait.
        assertEquals(View.GONE, splash.findViewById(R.id.layout_skip).getVisibility());
        AppHarness.advance(1000);
        assertTrue(splash.isFinishing());

        Activity intro = AppHarness.startNext();
        assertTrue(intro instanceof IntroActivity);
        ((ViewPager) intro.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        MainActivity main = (MainActivity) AppHarness.startNext();
        assertHomeWithGoods(main);

        // second start: no consent, no intro; the stored ad with its skip countdown
        splash = launch();
        assertNull(consent(splash));
        TextView skip = splash.findViewById(R.id.tv_skip);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image).getVisibility());
        // The countdown starts at 3 seconds and drops by one per 1000 ms. After 1000 ms it shows
        // 2; a further 3000 ms takes it past zero, and the splash finishes.
        assertEquals("3s 跳过广告", skip.getText().toString());
        AppHarness.advance(1000);
        assertEquals("2s 跳过广告", skip.getText().toString());
        AppHarness.advance(3000);
        assertTrue(splash.isFinishing());
        assertHomeWithGoods((MainActivity) AppHarness.startNext());
    }

    @Test
    public void refusingConsentOrPermissionsEndsTheApp() {
        SplashActivity splash = launch();
        consent(splash).getView().findViewById(R.id.no).performClick();
        assertTrue(splash.isFinishing());
        // Refusing consent must finish the splash without starting any other screen.
        assertNull(AppHarness.startNext());

        PreferenceStore.getInstance().putBoolean("ConsentPermission", true);
        splash = launch();
        assertNull(consent(splash));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // Here -1 is `PERMISSION_DENIED`. Even with consent already given, denying the permissions
        // ends the app the same way.
        splash.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertTrue(splash.isFinishing());
        assertNull(AppHarness.startNext());
    }

    @Test
    public void splashAdTapOpensItsUrlOverMainVideoPlaysAndAnExpiredAdIsNotShown() {
        PreferenceStore.getInstance().putBoolean("ConsentPermission", true);
        PreferenceStore.getInstance().putBoolean("INTRO_HAS_SHOWN", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The ad and its file are fetched before the launch, so the splash can show the stored ad
        // at once.
        AppScreenData.update();
        AppHarness.waitFor(() -> AppScreenData.read() != null && AppScreenData.read().FilePath != null);

        SplashActivity splash = launch();
        splash.findViewById(R.id.image).performClick();
        assertTrue(splash.isFinishing());
        // A tap on the ad opens its target first and the main screen after it, and this order is
        // asserted.
        assertTrue(AppHarness.startNext() instanceof Goods99Activity);
        assertTrue(AppHarness.startNext() instanceof MainActivity);

        AppScreenData ad = AppScreenData.read();
        // Type 2 switches the splash to the video view, with the image hidden.
        ad.Type = 2;
        AppScreenData.write(ad);
        splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.image).getVisibility());
        splash.findViewById(R.id.layout_skip).performClick();
        // The skip tap leaves through posted work, so a short advance lets it run.
        AppHarness.advance(10);
        assertTrue(AppHarness.startNext() instanceof MainActivity);

        // `EndTime` is in seconds. Setting it 60 seconds in the past marks the ad as expired, and
        // the splash falls back to the plain image with no skip control.
        ad.EndTime = System.currentTimeMillis() / 1000 - 60;
        AppScreenData.write(ad);
        splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.layout_skip).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image).getVisibility());
    }

    /**
     * Uses the package's launch intent so the splash starts as it would from the launcher.
     * `setup()` carries it through create, start and resume.
     */
    private static SplashActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /**
     * Returns the first consent dialog among the splash's fragments, or null when none was added.
     */
    private static ConsentPermissionFragment consent(SplashActivity splash) {
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConsentPermissionFragment) {
                return (ConsentPermissionFragment) f;
            }
        }
        return null;
    }

    /**
     * Waits until a price sign appears, then checks that the Home fragment is current and the
     * first tab is marked activated.
     */
    private static void assertHomeWithGoods(MainActivity main) {
        assertNotNull(main);
        AppHarness.waitFor(() -> AppHarness.text(main).contains("￥"));
        assertTrue(main.currentFragment instanceof HomeFragment);
        assertTrue(((android.view.ViewGroup) main.findViewById(R.id.tabHost)).getChildAt(0).isActivated());
    }
}
