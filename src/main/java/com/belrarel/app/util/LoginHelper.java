/*
 * Runs WeChat authorization either to log in or to bind an account, then sends the returned code
 * to the server. Both entry points hand their request to send(). send() uses a TaskClient on the
 * application context, so it does not depend on an activity being alive. The login flag decides
 * what happens to the returned User.
 */
package com.belrarel.app.util;

import android.widget.Toast;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.InitData;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.jalrera.library.task.TaskClient;
import com.tencent.mm.opensdk.WXAuth;

/**
 * 微信登录、绑定微信
 */
public class LoginHelper {

    public static void loginByWeixin() {
        WXAuth.sendAuth("login", new WXAuth.Callback() {
            @Override
            public void onCode(String code, String state) {
                GyqRequest request = new GyqRequest("auth", "wxLogin");
                request.getParams().put("Code", code).put("ChannelType", LoginActivity.getChannelType());
                // Login also sends the channel type; the bind request sends only the code.
                send(request, true);
            }
        });
    }

    public static void bindWechat() {
        WXAuth.sendAuth("bind", new WXAuth.Callback() {
            @Override
            public void onCode(String code, String state) {
                GyqRequest request = new GyqRequest("account", "bindWx");
                request.getParams().put("Code", code);
                send(request, false);
            }
        });
    }

    private static void send(GyqRequest request, final boolean login) {
        new TaskClient(GyqApplication.getInstance()).executeRequestWithCallback(request, new ResponseErrorHandler<User>() {
            @Override
            public void onMessage(User user, String msg) {
                // A null user ends the flow silently.
                if (user == null) {
                    return;
                }
                if (login) {
                    // On login, init data is refreshed, the user is switched and the one-key login
                    // screen is closed; binding only saves the updated user and shows a toast.
                    InitData.update();
                    UserManager.switchUser(user);
                    com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();
                } else {
                    UserManager.saveUser(user);
                    Toast.makeText(GyqApplication.getInstance(), "微信绑定成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
