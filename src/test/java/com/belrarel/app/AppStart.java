/*
 * Walks the app in Robolectric from the launcher activity the manifest declares towards
 * MainActivity and prints each screen on the way. Each step advances the main looper 100 ms,
 * prints the screen, taps a fragment's R.id.ok view when the activity itself has none, taps the
 * first intro page on IntroActivity, advances 1000 ms more and moves to the activity the app asked
 * for, if any. The walk ends at MainActivity or after 20 steps; it then waits until a ￥ shows on
 * the last screen, prints that and stops the server.
 */
package com.belrarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.belrarel.app.main.MainActivity;
import com.qianlai.miaotao.R;
import com.qianlai.miaotao.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): launches the app in Robolectric against the server replacement and prints each screen
 * shown with its visible text. Not a test: `mvn test` does not run it; `mvn -q test -Dtest=AppStart` does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = AppHarness.startServer();
        // Granted up front so the app's permission checks pass without a prompt halting the walk.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // The launch intent names the launcher activity, built with that intent as Android would
        // start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Twenty steps cap a flow that never reaches MainActivity.
        for (int step = 0; step < 20 && !(screen instanceof MainActivity); step++) {
            AppHarness.advance(100);
            show(screen);
            // Only when the activity has no R.id.ok does it look inside its fragments' views for
            // one.
            if (screen.findViewById(R.id.ok) == null && screen instanceof android.support.v4.app.FragmentActivity) {
                for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (f.getView() != null && f.getView().findViewById(R.id.ok) != null) {
                        System.out.println("  -> 同意");
                        f.getView().findViewById(R.id.ok).performClick();
                    }
                }
            }
            if (screen instanceof IntroActivity) {
                ViewPager pager = screen.findViewById(R.id.viewpager);
                System.out.println("  -> tap the intro page");
                pager.getChildAt(0).performClick();
            }
            // The longer pause lets timed steps on the screen run before checking for a started
            // activity.
            AppHarness.advance(1000);
            Activity next = AppHarness.startNext();
            if (next != null) {
                screen = next;
            }
        }
        // Copied into a variable that is never reassigned so the lambda below can capture it.
        Activity main = screen;
        AppHarness.waitFor(() -> AppHarness.text(main).contains("￥"));
        show(main);
        // Stops the server directly, without AppHarness.stop's wait for pending requests.
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppHarness.text(screen));
    }
}
