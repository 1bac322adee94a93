/*
 * Subclasses must call super.onCreate before using getTaskClient, because the client is built
 * there, and @ViewId fields stay null until one of the setContentView overloads runs. Saved
 * @DataField state flows through the RootSavable instance in onCreate and onSaveInstanceState. The
 * lazily created main-thread handler routes messages to handleMessage and is cleared on destroy.
 * dispatchResultOK is static so that RootFragment can reuse the same reflective lookup for its own
 * results.
 */
package com.jalrera.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jalrera.library.state.RootSavable;
import com.jalrera.library.task.ProgressDialogTracker;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.TaskManager;
import com.jalrera.library.widget.ViewByIdHolder;

import java.lang.reflect.Method;

/**
 * Base screen: owns a TaskClient with a progress dialog, binds @ViewId fields after setContentView,
 * saves and restores @DataField fields and dispatches RESULT_OK results to @HandleActivityResultOK methods.
 */
public class RootActivity extends AppCompatActivity {
    private final RootSavable savable = new RootSavable(this);
    private TaskClient taskClient;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built per onCreate, so getTaskClient and getTaskStarter return null before this line
        // runs.
        taskClient = new TaskClient(this, new TaskManager(), new ProgressDialogTracker(this));
        // Runs before any subclass onCreate code, so restored values are in place when the
        // subclass reads them.
        savable.restoreState(savedInstanceState);
        savable.applyState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding from the decor view after each overload means @ViewId fields exist only once
        // some setContentView call has run.
        ViewByIdHolder.bindViews(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewByIdHolder.bindViews(this, getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ViewByIdHolder.bindViews(this, getWindow().getDecorView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savable.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatchResultOK(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskClient.cancel(null);
        if (handler != null) {
            // removeCallbacksAndMessages(null) drops every pending message and runnable of the
            // handler, if one was ever created.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public TaskClient getTaskClient() {
        return taskClient;
    }

    /**
     * Returns the same client as getTaskClient under a second name.
     */
    public TaskClient getTaskStarter() {
        return taskClient;
    }

    public Handler getHandler() {
        // Created on first use. It runs on the main looper and routes every message to
        // handleMessage, returning true to mark the message as handled.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    RootActivity.this.handleMessage(msg);
                    return true;
                }
            });
        }
        return handler;
    }

    protected void handleMessage(Message msg) {
    }

    public void reload() {
    }

    public void refresh() {
    }

    /** On RESULT_OK, calls target's @HandleActivityResultOK methods for requestCode with data. */
    public static void dispatchResultOK(Object target, int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, call no handler.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Walks from the target's class up to, but not including, Object. getDeclaredMethods also
        // finds private handlers declared in base classes.
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                HandleActivityResultOK handle = method.getAnnotation(HandleActivityResultOK.class);
                // A nonzero requestCode wins; otherwise value is used. For example,
                // @HandleActivityResultOK(5) and @HandleActivityResultOK(requestCode = 5) both
                // match request 5, while an annotation with neither set matches request 0.
                if (handle == null || requestCode != (handle.requestCode() != 0 ? handle.requestCode() : handle.value())) {
                    continue;
                }
                try {
                    // setAccessible lets private handlers run. A handler must take one Intent
                    // parameter; otherwise invoke throws, and the error is only logged while the
                    // loop goes on.
                    method.setAccessible(true);
                    method.invoke(target, data);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }
}
