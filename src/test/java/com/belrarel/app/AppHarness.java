package com.belrarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qianlai.miaotao.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: the server replacement, the screens the app starts, the main looper run until answers show. */
public final class AppHarness {
    private AppHarness() {
    }

    /** Starts the server replacement on a free port and points the app's URL settings at it. */
    public static ApiServer startServer() throws IOException {
        // Port 0 lets the system pick a free port, so runs never collide on a fixed one; the URLs
        // below are read back from the server for that reason.
        ApiServer server = ApiServer.start(0);
        // Set before the test builds any screen, so requests the app makes afterwards reach this
        // server.
        System.setProperty("miaotao.api", server.getApiUrl());
        System.setProperty("miaotao.suggest", server.getSuggestUrl());
        GyqApplication.shanyanInitSuccess = true; // the one-click login is ready, as after the splash screen
        return server;
    }

    /** Lets the requests still running end and their answers arrive, then stops the server: no answer reaches the next test. */
    public static void stop(ApiServer server) {
        // The app's requests run on this pool; both running and queued tasks are counted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // a request ends at the latest when both its attempts time out (5 s to connect and 5 s to read each)
        waitFor(() -> {
            // Idling on each check runs the answers that finished requests posted to the main
            // looper, so they are not left for the next test.
            shadowOf(Looper.getMainLooper()).idle();
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        }, 25);
        // Stopped only after the pool is drained, so no request meets a closed port.
        server.stop();
    }

    /** Runs the main looper, without moving the clock, until done holds (the server's answer is shown), 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 10);
    }

    private static void waitFor(BooleanSupplier done, int seconds) {
        // One poll every 20 ms: 10 s gives 500 polls. done is checked before each idle.
        for (int i = 0; i < seconds * 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real sleep gives the request threads time to answer; the looper clock stays put,
                // so delayed posts do not fire here.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the last poll, so an answer shown by the final idle still
        // counts.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Lets time pass on the main looper. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the app asked for last, as Android would; null if none was asked for. */
    public static Activity startNext() {
        // Takes the intent off Robolectric's list, so each asked-for screen is built once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component, such as a browser URL, is consumed here but builds nothing.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and makes the window visible, so text() can read
            // it.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The visible text of the screen and of the dialogs shown on it, in order. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    // The marker lets a test tell that a dialog is showing.
                    collect(dialog.getWindow().getDecorView(), out.append(" [dialog]"));
                }
            }
        }
        return out.toString().trim();
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown() is false if any ancestor is hidden, so a hidden subtree adds nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field shows its hint, so the hint is what the user reads.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                // Each piece becomes " text |" with newlines flattened: "A\nB" gives " A B |".
                out.append(' ').append(text.toString().trim().replace('\n', ' ')).append(" |");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Logs in as the server's first user (13800000000) with its one-click token, as FastLoginHelper does. */
    public static User login(ApiServer server) throws IOException {
        // Logs in through the server directly, without going through any screen; the user sits
        // under "data".
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "?m=auth&c=login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("FlashToken=shanyan-stub-token".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        User user = new Gson().fromJson(answer.get("data"), User.class);
        // Later screens see this user as logged in.
        UserManager.switchUser(user);
        return user;
    }
}
