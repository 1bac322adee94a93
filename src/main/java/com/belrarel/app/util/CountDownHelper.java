/*
 * A TimerTask that, once started, fires at once and then every intervalMillis (1000 by default),
 * running all registered runnables on the given activity's UI thread. cancel stops the timer and
 * drops the activity, after which any pending run does nothing.
 */
package com.belrarel.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownHelper extends TimerTask {
    private Activity activity;
    private long intervalMillis = 1000L;
    private Timer timer;

    private List<Runnable> tasks = new ArrayList<>();

    public CountDownHelper(Activity activity) {
        this.activity = activity;
    }

    public CountDownHelper(Activity activity, long intervalMillis) {
        this.activity = activity;
        this.intervalMillis = intervalMillis;
    }

    public void addTask(Runnable runnable) {
        this.tasks.add(runnable);
    }

    public void removeTask(Runnable runnable) {
        this.tasks.remove(runnable);
    }

    public void clearTasks() {
        this.tasks.clear();
    }

    @Override
    public void run() {
        // The field is read into a local once, so a cancel that nulls it between the check and the
        // post cannot cause a null dereference.
        Activity activity = this.activity;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    /**
     * A Timer accepts a given task only once, so this can start at most once per instance and not
     * after cancel.
     */
    public void startTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
            timer.schedule(this, 0, intervalMillis);
        }
    }

    @Override
    public boolean cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.activity = null;
        return super.cancel();
    }
}
