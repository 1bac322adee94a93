/*
 * Callback base that breaks the HttpResultHandler callbacks into chains of overridable hooks, each
 * calling the next by default. onSuccess(T) runs onResult, onData, then onComplete. onMessage runs
 * onSuccess(T, msg), onResult(T, msg), then the empty onFailure(T, msg). The five-argument
 * onFailure runs onError, showError, then processError, which shows a toast. A subclass overrides
 * the level it needs, and the rest of that chain is skipped unless it calls super.
 */
package com.belrarel.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.jalrera.library.task.http.HttpResultHandler;

/**
 * 接口回调：缓存数据 onSuccess(T)，接口成功 onMessage(T, msg)，失败默认提示错误
 */
public abstract class ResponseErrorHandler<T> extends HttpResultHandler<T> {

    @Override
    public void onSuccess(T object) {
        onResult(object);
    }

    public void onResult(T object) {
        onData(object);
    }

    public void onData(T object) {
        onComplete(object);
    }

    public void onComplete(T object) {
    }

    @Override
    public void onMessage(T object, String msg) {
        onSuccess(object, msg);
    }

    public void onSuccess(T object, String msg) {
        onResult(object, msg);
    }

    public void onResult(T object, String msg) {
        onFailure(object, msg);
    }

    public void onFailure(T object, String msg) {
    }

    @Override
    public void onFailure(T object, int httpStatus, int code, String msg, Throwable e) {
        onError(object, httpStatus, code, msg, e);
    }

    public void onError(T object, int httpStatus, int code, String msg, Throwable e) {
        showError(object, httpStatus, code, msg, e);
    }

    public void showError(T object, int httpStatus, int code, String msg, Throwable e) {
        processError(object, httpStatus, code, msg, e, true);
    }

    /**
     * @return 给用户看的错误提示
     */
    public String processError(T object, int httpStatus, int code, String msg, Throwable e, boolean show) {
        // An empty or null server message falls back to a fixed network hint; show decides only
        // whether it is toasted, and the text is returned either way.
        String hint = !TextUtils.isEmpty(msg) ? msg : "网络不给力，请稍后再试";
        if (show) {
            Toast.makeText(GyqApplication.getInstance(), hint, Toast.LENGTH_SHORT).show();
        }
        return hint;
    }
}
