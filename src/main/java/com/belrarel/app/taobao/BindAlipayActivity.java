/*
 * Edits the user's Alipay account and real name and sends them to the server's account/bindAlipay
 * call. On first creation, the fields are filled from UserManager's stored account when one
 * exists. submit rejects an empty field with a toast. Otherwise it enqueues the request, and the
 * success handler shows a toast, refreshes the profile and closes the screen.
 */
package com.belrarel.app.taobao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.AlipayData;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;

/**
 * 绑定支付宝提现账号（账号 + 真实姓名）
 */
public class BindAlipayActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, BindAlipayActivity.class, null);
    }

    @ViewId(R.id.back)
    View backButton;
    @ViewId(R.id.etAccount)
    EditText accountEdit;
    @ViewId(R.id.etName)
    EditText nameEdit;
    @ViewId(R.id.submit)
    View submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fills the fields only on first creation and only when an account exists. After a
        // recreate, the EditTexts restore what the user typed, and this step would overwrite it.
        User.UserAlipayData alipay = UserManager.getAlipayAccount();
        if (savedInstanceState == null && alipay != null) {
            accountEdit.setText(alipay.Account);
            nameEdit.setText(alipay.TrueName);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String account = accountEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.screens_alipay_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        GyqRequest request = new GyqRequest("account", "bindAlipay");
        request.getParams().put("AliPayAccount", account).put("TrueName", name);
        // onMessage is the only callback overridden here. It shows success, asks UserManager to
        // refresh the profile so the new binding shows up, and then finishes.
        getTaskClient().enqueueUrl(request.getUrl(), request.getParams(), new ResponseErrorHandler<AlipayData>() {
            @Override
            public void onMessage(AlipayData data, String message) {
                Toast.makeText(BindAlipayActivity.this, R.string.screens_bind_success, Toast.LENGTH_SHORT).show();
                UserManager.refreshProfile();
                finish();
            }
        });
    }
}
