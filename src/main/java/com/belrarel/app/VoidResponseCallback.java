/*
 * Callback for calls that return no data body: it allows empty data and shows the server message
 * as a toast on success.
 */
package com.belrarel.app;

import android.text.TextUtils;
import android.widget.Toast;

import com.jalrera.library.json.JsonVoid;

/**
 * 无返回数据的接口回调：成功时提示服务器的消息
 */
public class VoidResponseCallback extends ResponseErrorHandler<JsonVoid> {

    @Override
    public void onSuccess(JsonVoid object, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(GyqApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected boolean allowsEmptyData() {
        return true;
    }
}
