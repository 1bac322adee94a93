/*
 * Runs phone-number plus SMS-code sign-in, with a WeChat option and a required agreement checkbox.
 * The static start methods either hand off to one-key login or launch this activity, passing the
 * channel and two flags in extras; onCreate and onNewIntent copy them into fields. A successful
 * login stores the user through UserManager and calls finish. finish decides, from the login state
 * and the flags, whether to open the main screen. A static instance reference lets other code read
 * the current channel while the screen is alive.
 */
package com.belrarel.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.VerifyCodeController;
import com.belrarel.app.data.InitData;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.LoginHelper;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.Utility;

public class LoginActivity extends GyqActivity implements TextWatcher {

    @ViewId(R.id.et_phone)
    private EditText phoneEdit;

    @ViewId(R.id.et_sms_code)
    private EditText smsCodeEdit;

    @ViewId(R.id.manual_login)
    private Button loginButton;

    @ViewId(R.id.tv_get_sms)
    private TextView getSmsText;

    @ViewId(R.id.imageBack)
    View backButton;
    @ViewId(R.id.tvHint)
    TextView hintText;
    @ViewId(R.id.checkBox)
    CheckBox agreementCheck;
    @ViewId(R.id.weixin_login)
    View weixinLoginView;

    @DataField
    public String channelType = "";
    @DataField
    public boolean showMain = false;
    @DataField
    public boolean showMainIfLogined = false;
    /**
     * A one-element array rather than a plain boolean, so the same flag object can be handed to
     * VerifyCodeController below and shared with it.
     */
    @DataField
    private final boolean[] smsSending = new boolean[1];

    /**
     * Set in onCreate and cleared in finish; getChannelType reads it to report the channel only
     * while a login screen exists.
     */
    private static LoginActivity instance;


    public static void start(Context context, String channelType, boolean showMain, boolean showMainIfLogined, boolean isFastLogin) {
        // One-key login is used only when the caller requests it and both application flags allow
        // it. Otherwise the regular screen is started with NEW_TASK, so a non-activity context can
        // launch it.
        if (isFastLogin && GyqApplication.fastLoginEnabled && GyqApplication.shanyanInitSuccess) {
            FastLoginHelper.startOneKeyLogin(context, channelType, showMain, showMainIfLogined);
        } else {
            final Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("channelType", channelType);
            intent.putExtra("isShowMain", showMain);
            intent.putExtra("isShowMainIfLogined", showMainIfLogined);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String channelType, boolean showMain, boolean showMainIfLogined) {

        // The shorter overloads all default isFastLogin to true, so they try one-key login first.
        start(context, channelType, showMain, showMainIfLogined, true);
    }

    public static void start(Context context, String channelType) {

        start(context, channelType, false, false);
    }

    public static void start(Context context) {
        start(context, "", false, false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The extras override the field defaults. A missing "channelType" extra yields null here,
        // not the empty-string default.
        if (getIntent() != null) {
            channelType = getIntent().getStringExtra("channelType");
            showMain = getIntent().getBooleanExtra("isShowMain", false);
            showMainIfLogined = getIntent().getBooleanExtra("isShowMainIfLogined", false);
        }


        setContentView(R.layout.activity_login);

        initViews();
        bindListeners();

    }

    private void initViews() {
        hintText.setText(getString(R.string.activity_login_hint));
        AppUtils.setAgreementLinks(this, hintText);

        // Both fields report to this activity's afterTextChanged, which keeps the login button's
        // activated state in sync.
        phoneEdit.addTextChangedListener(this);
        smsCodeEdit.addTextChangedListener(this);
    }

    private void bindListeners() {
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.open(LoginActivity.this, "");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The WeChat entry is always shown activated, but it still refuses to proceed until the
        // agreement box is checked.
        weixinLoginView.setActivated(true);
        weixinLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!agreementCheck.isChecked()) {
                    Toast.makeText(LoginActivity.this, R.string.activity_login_check, Toast.LENGTH_LONG).show();
                } else {
                    LoginHelper.loginByWeixin();
                }
            }
        });



        // 获取验证码
        new VerifyCodeController(phoneEdit, getSmsText, getTaskClient(), "Login", smsSending);
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A code reaching six characters hides the soft keyboard, using the phone field's
                // window.
                if (s.length() == 6) {
                    Utility.hideSoftInput(LoginActivity.this, phoneEdit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String phone = phoneEdit.getText().toString().trim();
                final String smsCode = smsCodeEdit.getText().toString().trim();

                if (!agreementCheck.isChecked()) {
                    Toast.makeText(LoginActivity.this, R.string.activity_login_check, Toast.LENGTH_LONG).show();
                } else {
                    GyqRequest request = new GyqRequest("auth", "login");
                    // The trimmed phone number is sent as Username and the trimmed code as
                    // Captcha.
                    request.getParams().put("Username", phone)
                            .put("Captcha", smsCode);
                    getTaskClient().enqueueUrl(
                            request.getUrl(),
                            request.getParams(),
                            new ResponseErrorHandler<User>() {

                                @Override
                                public void onSuccess(User object) {
                                }

                                @Override
                                public void onMessage(User object, String msg) {
                                    // Only a non-null user counts as success. Config is refreshed,
                                    // the user becomes current with its token saved, the one-key
                                    // auth page is closed if open, and finish then applies the
                                    // main-screen flags.
                                    if (object != null) {
                                        // 初始化配置
                                        InitData.update();
                                        UserManager.switchUser(object);
                                        Utility.hideSoftInput(LoginActivity.this, phoneEdit);
                                        Utility.hideSoftInput(LoginActivity.this, smsCodeEdit);

                                        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();

                                        finish();
                                    }
                                }
                            });
                }
            }
        });
    }

    public static String getChannelType() {
        return instance == null ? "" : instance.channelType;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance takes the new extras, overwriting the channel and both flags, so
        // finish acts on the latest request.
        if (intent != null) {
            channelType = intent.getStringExtra("channelType");
            showMain = intent.getBooleanExtra("isShowMain", false);
            showMainIfLogined = intent.getBooleanExtra("isShowMainIfLogined", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers logins finished elsewhere, such as WeChat or one-key login, while this screen sat
        // behind: returning to it closes it.
        if (UserManager.isLoggedIn()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The main screen opens after login only if showMainIfLogined is set. When leaving still
        // logged out it opens only if showMain is set. For example, start(ctx, "x", true, false)
        // opens main only when the user backs out without logging in.
        if (UserManager.isLoggedIn()) {
            if (showMainIfLogined) {
                MainActivity.start(this);
            }
        }
        else {
            if (showMain) {
                MainActivity.start(this);
            }
        }

        LoginActivity.instance = null;
    }

    private void updateLoginButtonState() {
        // The button is activated only when both fields are non-empty; trimming is not applied
        // here.
        if (TextUtils.isEmpty(phoneEdit.getText())
                || TextUtils.isEmpty(smsCodeEdit.getText()))
        {
            loginButton.setActivated(false);
        }
        else {
            loginButton.setActivated(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButtonState();
    }
}
