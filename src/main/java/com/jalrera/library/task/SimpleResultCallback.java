/*
 * No-op base, so subclasses override only the hooks they need. A result counts as failed only when
 * an error is present.
 */
package com.jalrera.library.task;

public abstract class SimpleResultCallback<ResultType> implements ResultCallback<ResultType> {
    /**
     * Returned by isHandled. While it is false, TaskWorker goes on to the next node.
     */
    private boolean handled;

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(Integer... values) {

    }

    @Override
    public void onComplete(ResultType value, Object extra, Throwable error) {

    }

    @Override
    public void onCached(ResultType value) {

    }

    @Override
    public void onCancel(ResultType value, Object extra, Throwable error) {

    }

    @Override
    public boolean isFailure(ResultType value, Object extra, Throwable error) {
        return (error != null);
    }

    @Override
    public boolean isHandled() {
        return handled;
    }
}
