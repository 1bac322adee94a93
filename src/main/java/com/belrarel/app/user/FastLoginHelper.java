/*
 * Drives the one-key phone-number login: startOneKeyLogin sets the auth page look built by
 * buildAuthPageConfig, listens for SDK action events to track the privacy checkbox, then opens the
 * auth page. When the SDK hands back a token, it is sent as FlashToken in an auth/login request,
 * and a returned user becomes the current user before the auth page closes. The static
 * privacyChecked flag is shared: the action listener writes it and the custom login button's click
 * handler in bindLoginButtons reads it. The page config is set before openLoginAuth so the custom
 * views and their handlers are in place when the page shows.
 */
package com.belrarel.app.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.qianlai.miaotao.R;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.InitData;
import com.belrarel.app.util.LoginHelper;
import com.jalrera.library.Logger;
import com.jalrera.library.task.TaskClient;

import org.json.JSONObject;

public class FastLoginHelper {
    //协议选择框初始状态默认为false
    private static boolean privacyChecked = false;

    public static void startOneKeyLogin(final Context context, String channelType, boolean showMain, boolean showMainIfLogined) {
        // Reset on each launch so a tick left from an earlier auth page cannot let the custom
        // button skip the privacy check.
        privacyChecked = false;

        // Built afresh on every call, so the custom views and click handlers are tied to this
        // context.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(buildAuthPageConfig(context));
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setActionListener(new com.chuanglan.shanyan_sdk.listener.ActionListener() {
            @Override
            public void ActionListner(int type, int code, String message) {
                // Only type 2 events change the flag: code 0 clears it and any other code sets it,
                // while every event is logged.
                if (type == 2) {
                    if (code == 0) {
                        privacyChecked = false;
                    } else {
                        privacyChecked = true;
                    }
                }
                Logger.log("ActionListner() called with: type = [" + type + "], code = [" + code + "], message = [" + message + "]");
            }
        });
        // The login result goes to the second listener and the page launch status to the first.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 1000 is logged as the page opening; any other code only logs a failure and
                // nothing is retried.
                if (1000 == code) {
                    Logger.log("拉起授权页成功：" + " _code==" + code + "   _result==" + result);
                } else {
                    Logger.log("拉起授权页失败：" + " _code==" + code + "   _result==" + result);
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1011 is logged as the user backing out of the page, and nothing else is done for
                // it.
                if (1011 == code) {
                    Logger.log("用户点击授权页返回：" + " _code==" + code + "   _result==" + result);
                } else if (1000 == code) {
                    Logger.log("用户点击登录获取token成功：" + " _code==" + code + "   _result==" + result);

                    try {
                        // The result is parsed as JSON; a result without a token key does nothing,
                        // and a parse or request failure falls to the catch below and is only
                        // logged.
                        JSONObject json = new JSONObject(result);
                        if (json.has("token")) {
                            String token = json.getString("token");
                            GyqRequest request = new GyqRequest("auth", "login");
                            request.getParams().put("FlashToken", token);
                            // The response is handled as a User; onResult does nothing, so all
                            // work happens in onSuccess.
                            new TaskClient(context).enqueueUrl(request.getUrl(), request.getParams(), new ResponseErrorHandler<User>() {
                                @Override
                                public void onResult(User response) {

                                }

                                @Override
                                public void onSuccess(User user, String msg) {
                                    // A null user leaves the auth page open; otherwise init data
                                    // is refreshed and the user switched, and only then is the
                                    // page closed.
                                    if (user != null) {
                                        InitData.update();
                                        UserManager.switchUser(user);
                                        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                } else {
                    Logger.log("用户点击登录获取token失败：" + " _code==" + code + "   _result==" + result);
                }
            }
        });
    }

    /**
     * Loads the drawables, inflates the hidden privacy alert layout and the custom login layout
     * with its buttons bound, reads the agreement and policy values from InitData, and passes them
     * all to one SDK UI config builder.
     */
    public static com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig buildAuthPageConfig(final Context context) {
        Drawable loginBtnBg = context.getResources().getDrawable(R.drawable.gradual_ff0d39_ff59a2_19_5dp);
        Drawable dialogBg = context.getResources().getDrawable(R.drawable.rect_white);
        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.shanyan_demo_return_left_bg);

        RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.shanyan_demo_dialog_layout, null);
        //创建的布局需要的LayoutParams，需要的宽高等属性
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialogLayout.setLayoutParams(dialogParams);
        // Starts hidden and is given to the SDK as the custom privacy alert view.
        dialogLayout.setVisibility(View.GONE);

        LinearLayout mLogin_Phone = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.activity_login_sy, null);
        bindLoginButtons(context, mLogin_Phone);

        InitData initData = InitData.read();
        // Both default to empty strings when InitData.read() returns null, so the builder never
        // gets null for them.
        String agreement = "";
        String policy = "";
        if (initData != null) {
            agreement = initData.UserAgreement;
            policy = initData.PrivacyPolicy;
        }
        // The two privacy entries carry the agreement and policy values read above; the custom
        // login layout and the privacy alert layout are attached just before build().
        return new com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig.Builder()
                .setActivityTranslateAnim("shanyan_demo_fade_in_anim", "shanyan_dmeo_fade_out_anim")
                .a(Color.parseColor("#ff0000"))
                .setNavText("登录")
                .b(18)
                .c(35)
                .d(35)
                .setAuthBGImgPath(dialogBg)
                .b(true)
                .a(0f)
                .a(backgroundDrawable)
                .f(false)
                .a(false)
                .f(Color.parseColor("#333333"))
                .g(180)
                .h(22)
                .e(50)
                .setLogBtnText("本机号码一键登录")
                .k(Color.WHITE)
                .setLogBtnImgPath(loginBtnBg)
                .i(15)
                .m(39)
                .j(250)
                .l(DisplayUtil.getMinScreenSize(context, true) - 50)
                .setAppPrivacyOne("用户协议", agreement)
                .setAppPrivacyTwo("隐私政策", policy)
                .a(Color.parseColor("#333333"), Color.parseColor("#FF59A2"))
                .setPrivacyText("登录即表示您已详细阅读并同意", ",妙淘生活", "、", "、", "")
                .o(330)
                .c(false)
                .n(12)
                .d(true)
                .p(26)
                .e(true)
                .q(Color.parseColor("#ffffff"))
                .addCustomView(mLogin_Phone, false, false, null)
                .addCustomPrivacyAlertView(dialogLayout)
                .build();
    }

    /**
     * Uses the findViewById results directly, so the layout must contain weixin_login, other_login
     * and imageBack.
     */
    private static void bindLoginButtons(final Context context, ViewGroup layout) {
        ImageView wechatLogin = layout.findViewById(R.id.weixin_login);
        ImageView otherLogin = layout.findViewById(R.id.other_login);
        ImageView btnBack = layout.findViewById(R.id.imageBack);

        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag kept by the action listener; until the box is ticked a toast is
                // shown and login does not start.
                if (!privacyChecked) {
                    Toast.makeText(GyqApplication.getInstance(), R.string.activity_login_check, Toast.LENGTH_LONG).show();
                    return;
                }

                LoginHelper.loginByWeixin();
            }
        });

        otherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ordinary login screen; the auth page is not closed here.
                LoginActivity.start(context, "", false, false, false);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the auth page with the same call used after a successful login.
                com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });
    }
}
