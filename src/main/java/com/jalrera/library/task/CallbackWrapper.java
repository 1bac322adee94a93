/*
 * Passes every ResultCallback method unchanged to the delegate given at construction and returns
 * the delegate's answers for isFailure and isHandled. Because the class and its methods are not
 * final, a subclass can override single hooks while the rest still go to the delegate.
 */
package com.jalrera.library.task;

public class CallbackWrapper<ResultType> implements ResultCallback<ResultType> {
    /**
     * Every method calls this without a null check, so it must be set.
     */
    private ResultCallback<ResultType> delegate;

    public CallbackWrapper(ResultCallback<ResultType> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCached(ResultType value) {
        delegate.onCached(value);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onProgress(Integer... values) {
        delegate.onProgress(values);
    }

    @Override
    public void onCancel(ResultType value, Object extra, Throwable error) {
        delegate.onCancel(value, extra, error);
    }

    @Override
    public void onComplete(ResultType value, Object extra, Throwable error) {
        delegate.onComplete(value, extra, error);
    }

    @Override
    public boolean isFailure(ResultType value, Object extra, Throwable error) {
        return delegate.isFailure(value, extra, error);
    }

    @Override
    public boolean isHandled() {
        return delegate.isHandled();
    }
}
