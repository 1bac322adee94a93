/*
 * Hooks that TaskWorker calls for one task: onStart before loading, onProgress only when there is
 * no tracker, then onComplete or onCancel, with isHandled read after onComplete.
 */
package com.jalrera.library.task;

public interface ResultCallback<ResultType> {
    public void onStart();
    public void onProgress(Integer... values);
    public void onComplete(ResultType value, Object extra, Throwable error);
    public void onCached(ResultType value);
    public void onCancel(ResultType value, Object extra, Throwable error);
    public boolean isFailure(ResultType value, Object extra, Throwable error);
    public boolean isHandled();
}
