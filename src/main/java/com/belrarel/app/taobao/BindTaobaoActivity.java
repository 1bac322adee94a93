/*
 * Binds a Taobao account. On first creation it shows the Alibaba login, sends the returned openId
 * and nick to the server's account/bindTaobao call, and loads the URL from the response into the
 * WebViewFragment declared in the layout. Every close that goes through finish also refreshes the
 * user profile.
 */
package com.belrarel.app.taobao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.baichuan.AlibcLogin;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.BDTBData;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.web.WebViewFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;

/**
 * 授权淘宝：登录淘宝后把淘宝账号交给服务器绑定，在网页中显示授权结果，关闭时刷新用户资料
 */
public class BindTaobaoActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, BindTaobaoActivity.class, null);
    }

    @ViewId(R.id.back)
    View backButton;

    /**
     * Looked up from the layout in onCreate; it shows the page whose URL the bind response
     * returns.
     */
    private WebViewFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_taobao);
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The login is shown only on first creation, so a recreated screen keeps its restored page
        // instead of prompting again.
        if (savedInstanceState == null) {
            loadAuthUrl();
        }
    }

    private void loadAuthUrl() {
        AlibcLogin.getInstance().showLogin(this, new AlibcLogin.AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String openId, String nick) {
                bind(openId, nick);
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(BindTaobaoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bind(String openId, String nick) {
        GyqRequest request = new GyqRequest("account", "bindTaobao");
        request.getParams().put("OpenId", openId).put("NickName", nick);
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<BDTBData>() {
            @Override
            public void onMessage(BDTBData data, String message) {
                // The response can arrive after the screen started closing, and the isFinishing
                // check skips loading in that case. updateUrl with load set to true both stores
                // the URL and loads it.
                if (data != null && !isFinishing()) {
                    fragment.updateUrl(data.Url, true);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish means the back button and any other finish path refresh the profile
        // after the bind attempt.
        UserManager.refreshProfile();
    }
}
