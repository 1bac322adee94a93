/*
 * Starts HTTP and generic tasks through a TaskManager. Most entry points wrap a request in a
 * TaskNode via HttpTaskStarter. Each then ends in one of two paths: executeTasks, which applies
 * per-call request settings and can wrap callbacks with a RetryHandler, or
 * executeTasksWithMessage, which drives a progress dialog the user can cancel. Timeout, retry and
 * response settings are one-shot state on the client: they are copied into the next list passed to
 * executeTasks and then reset to defaults.
 */
package com.jalrera.library.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jalrera.library.R;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpParams;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.task.http.HttpResultHandler;
import com.jalrera.library.task.http.HttpTask;
import com.jalrera.library.task.http.HttpTaskStarter;
import com.jalrera.library.task.http.VoidHttpHandler;
import com.jalrera.library.task.http.retry.DefaultRetryPolicy;
import com.jalrera.library.task.http.retry.RetryPolicy;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class TaskClient {

    private Context appContext;
    private TaskManager taskManager;
    private ProgressDialogTracker progressTracker;

    /**
     * These are shared defaults: one value used for both the connect and read timeouts, and one
     * retry; the per-call fields fall back to them after every applyRequestSettings.
     */
    private static int defaultTimeout = 5000;
    private static int defaultRetryCount = 1;

    /**
     * Per-call settings last only until the next executeTasks call consumes and resets them;
     * executeTasksWithMessage neither applies nor resets them.
     */
    private int connectTimeout, readTimeout, retryCount;
    private RetryPolicy retryPolicy;
    private boolean wholeResponse;
    private boolean appendToResumeOnFailure;
    private boolean resumable;

    public TaskClient(Context context, TaskManager taskManager, ProgressDialogTracker progressTracker) {
        // Stores the application context rather than the caller's. A null context leaves
        // appContext null, which executeTasksWithMessage handles when picking a default message.
        appContext = (context != null) ? context.getApplicationContext() : null;
        connectTimeout = readTimeout = defaultTimeout;
        retryCount = defaultRetryCount;
        retryPolicy = new DefaultRetryPolicy();
        this.taskManager = taskManager;
        this.progressTracker = progressTracker;
    }

    public TaskClient(Context context) {
        appContext = (context != null) ? context.getApplicationContext() : null;
        connectTimeout = readTimeout = defaultTimeout;
        retryCount = defaultRetryCount;
        retryPolicy = new DefaultRetryPolicy();
        taskManager = new TaskManager();
        // The progress tracker gets the caller's context, not the application context.
        progressTracker = new ProgressDialogTracker(context);
    }

    /**
     * Returns this for chaining, and affects only the next executeTasks call.
     */
    public TaskClient setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Copies the pending settings into each HttpTask that has retryEnabled set and skips every
     * other node. All matching tasks share the one retryPolicy instance.
     */
    private void applyRequestSettings(List<? extends TaskNode> tasks) {
        for (TaskNode node : tasks) {
            if (!(node instanceof HttpTask)) {
                continue;
            }
            HttpTask task = (HttpTask) node;
            if (!task.retryEnabled) {
                continue;
            }
            if (task.param.params != null) {
                task.param.params.refresh();
            }
            task.getExecutor().setConnectTimeout(connectTimeout);
            task.getExecutor().setReadTimeout(readTimeout);
            task.getExecutor().setRetryCount(retryCount);
            // A DefaultRetryPolicy also receives the timeouts and retry count; any other policy is
            // passed on unchanged.
            if (retryPolicy instanceof DefaultRetryPolicy) {
                DefaultRetryPolicy policy = (DefaultRetryPolicy) retryPolicy;
                policy.setConnectTimeout(connectTimeout);
                policy.setReadTimeout(readTimeout);
                policy.setRetryCount(retryCount);
            }
            task.getExecutor().setRetryPolicy(retryPolicy);
            task.getRequest().wholeResponse = wholeResponse;
            task.getRequest().appendToResumeTaskListIfFailed = appendToResumeOnFailure;
            task.resumable = resumable;
        }
        // The reset runs even when no task matched or the list was empty, so settings made before
        // one call never carry into the next.
        connectTimeout = readTimeout = defaultTimeout;
        retryCount = defaultRetryCount;
        retryPolicy = new DefaultRetryPolicy();
        wholeResponse = false;
        appendToResumeOnFailure = false;
        resumable = false;
    }

    public TaskKey executeRequest(HttpRequest req) {
        // No callback is given, so executeUrl substitutes a VoidHttpHandler.
        return executeUrl(req.getUrl(), req.getParams(), null);
    }


    public <T> TaskKey executeUrl(String url, HttpParams params, HttpResultHandler<T> callback) {
        // A null callback is replaced by a VoidHttpHandler, so the started task always has a
        // handler.
        return executeWithRetry(
                HttpTaskStarter.startTask(appContext, url, params, true,
                        (callback != null) ? callback : (HttpResultHandler) new VoidHttpHandler()), null);
    }

    public <T> TaskKey executeRequestWithCallback(HttpRequest req, HttpResultHandler<T> callback) {
        return executeWithRetry(
                HttpTaskStarter.startTask(appContext, req.getUrl(), req.getParams(), callback), null);
    }

    public <T> TaskKey enqueueUrl(String url, HttpParams params, HttpResultHandler<T> callback) {
        return executeWithRetry(
                HttpTaskStarter.startTask(appContext, url, params, callback), null);
    }

    public <T> TaskKey downloadToFile(String url, HttpParams params, FileHttpHandler callback) {
        return executeWithRetry(
                HttpTaskStarter.startFileTask(appContext, url, params, null, callback), null);
    }

    public <T> TaskKey downloadToPath(String url, HttpParams params, String path, FileHttpHandler callback) {
        // Unlike downloadToFile, this goes through the progress-dialog path. It returns null
        // without starting anything when a dialog is already showing, and pending settings are not
        // applied.
        return executeWithMessage(
                HttpTaskStarter.startFileTask(appContext, url, params, new File(path), callback), null);
    }

    public <T> TaskKey executeUrlWithRetry(String url, HttpParams params, HttpResultHandler<T> callback,
                                                 RetryHandler retryHandler) {
        return executeWithRetry(HttpTaskStarter.startTask(appContext, url, params, callback), retryHandler);
    }

    public <Param, ResultType> TaskKey execute(TaskNode<Param, ResultType> task) {
        return executeWithRetry(task, null);
    }

    public <Param, ResultType> TaskKey executeWithRetry(TaskNode<Param, ResultType> task,
            final RetryHandler retryHandler) {
        return executeTasks(Collections.singletonList(task), retryHandler);
    }

    /**
     * Settings are applied before any handler sees the tasks. With a handler, each task's callback
     * is replaced by a wrapper built around the original: it reports to the handler first, then
     * calls the CallbackWrapper base. onStart fires once per call; the outcome hooks fire once per
     * task completion.
     */
    public TaskKey executeTasks(final List<? extends TaskNode> tasks, final RetryHandler retryHandler) {
        applyRequestSettings(tasks);
        if (retryHandler != null) {
            retryHandler.onStart();
            for (TaskNode task : tasks) {
                final ResultCallback callback = task.callback;
                task.callback = new CallbackWrapper(callback) {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onComplete(Object result, Object extra, Throwable error) {
                        // On failure the handler may arrange a retry through setRetryAction, given
                        // this client and the whole list. If it declines but hasRemaining is true,
                        // onFailure is called instead; if both are false, no handler hook runs.
                        if (isFailure(result, extra, error)) {
                            if (retryHandler.shouldRetry(tasks)) {
                                retryHandler.setRetryAction(TaskClient.this, tasks);
                            } else if (retryHandler.hasRemaining(tasks)) {
                                retryHandler.onFailure();
                            }
                        } else {
                            retryHandler.onSuccess();
                        }
                        super.onComplete(result, extra, error);
                    }

                    @Override
                    public void onCancel(Object result, Object extra, Throwable error) {
                        // A cancel is reported to the handler through onSuccess, not onFailure.
                        retryHandler.onSuccess();
                        super.onCancel(result, extra, error);
                    }
                };
            }
        }
        // No tracker is passed, so this path shows no progress.
        return taskManager.execute(tasks, null);
    }

    public <T> TaskKey executeUrlSilently(String url, HttpParams params, HttpResultHandler<T> callback) {
        // The null message makes executeTasksWithMessage fall back to the default text, so a
        // progress dialog is still shown.
        return executeUrlWithMessage(url, params, callback, (String) null);
    }


    public <T> TaskKey executeUrlWithMessage(String url, HttpParams params, HttpResultHandler<T> callback,
                                             String progressMessage) {
        return executeWithMessage(
                HttpTaskStarter.startTask(appContext, url, params, callback), progressMessage);
    }

    public <Param, ResultType> TaskKey executeWithMessage(TaskNode<Param, ResultType> task,
                                                                String progressMessage) {
        return executeTasksWithMessage(Collections.singletonList(task), progressMessage);
    }

    public TaskKey executeTasksWithMessage(List<? extends TaskNode<?, ?>> tasks,
                                                 String progressMessage) {
        // Only one tracked run at a time: while the dialog is showing, the call is refused and
        // returns null, so callers must handle a null key.
        if (progressTracker.isShowing()) {
            return null;
        }
        if (TextUtils.isEmpty(progressMessage)) {
            // Default text comes from R.string.executing, or is empty when there is no context.
            progressMessage = (appContext != null) ? appContext.getString(R.string.executing) : "";
        }
        progressTracker.setMessage(progressMessage);
        // Several tasks get a determinate horizontal bar whose max TaskManager sets to the summed
        // weights; for example, three default-weight tasks give 300. A single task, or none, gets
        // a spinner.
        if (tasks.size() > 1) {
            progressTracker.setIndeterminate(false);
            progressTracker.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressTracker.setIndeterminate(true);
            progressTracker.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        final TaskKey key = taskManager.execute(tasks, progressTracker);
        // The listener is attached after execute because it needs the returned key; cancelling the
        // dialog cancels every worker recorded under that key.
        progressTracker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                taskManager.cancel(key);
            }
        });
        return key;
    }

    public void cancel(TaskKey key) {
        // A null key cancels every plain and pending worker but leaves resumable ones running.
        taskManager.cancel(key);
    }
}
