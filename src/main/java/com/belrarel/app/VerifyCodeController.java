/*
 * Click handler for a send-SMS-code button. It checks the phone field, posts sms/send with the
 * Mobile and Type params, and on success runs a 60-second countdown on the button. The one-element
 * sending array is owned by the caller and holds the sending or counting state, so a recreated
 * screen can pass it back in and restart the countdown. Failures and the end of the countdown
 * clear the flag and enable the button again.
 */
package com.belrarel.app;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.util.PhoneValidator;
import com.qianlai.miaotao.R;

/**
 * 获取短信验证码：校验手机号，按类型(Login、BindMobile)请求验证码，按钮上倒计时
 */
public class VerifyCodeController implements View.OnClickListener {
    private static final int SECONDS = 60;

    private final EditText phoneEdit;
    private final TextView codeButton;
    private final TaskClient client;
    private final String type;
    /** [0]: 正在发送或倒计时，随界面状态保存 */
    private final boolean[] sending;
    /**
     * Captured at construction and restored when the countdown ends.
     */
    private final CharSequence buttonText;

    public VerifyCodeController(EditText phoneEdit, TextView codeButton, TaskClient client, String type, boolean[] sending) {
        this.phoneEdit = phoneEdit;
        this.codeButton = codeButton;
        this.client = client;
        this.type = type;
        this.sending = sending;
        this.buttonText = codeButton.getText();
        codeButton.setOnClickListener(this);
        // A restored true flag starts a fresh full 60-second countdown rather than resuming the
        // old remaining time.
        if (sending[0]) {
            countDown();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while a request or countdown is running, so only one code request is in
        // flight.
        if (sending[0]) {
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(v.getContext(), R.string.phone_number_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            Toast.makeText(v.getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the request so repeated taps during the network call are ignored.
        sending[0] = true;
        codeButton.setEnabled(false);
        GyqRequest request = new GyqRequest("sms", "send");
        request.getParams().put("Mobile", phone).put("Type", type);
        client.executeRequestWithCallback(request, new VoidResponseCallback() {
            @Override
            public void onSuccess(JsonVoid object, String msg) {
                // super shows the server message as a toast; the countdown starts only after the
                // server has accepted the request.
                super.onSuccess(object, msg);
                countDown();
            }

            @Override
            public void onFailure(JsonVoid object, int httpStatus, int code, String msg, Throwable e) {
                // super shows the error toast; the flag and the button are reset so the user can
                // retry.
                super.onFailure(object, httpStatus, code, msg, e);
                sending[0] = false;
                codeButton.setEnabled(true);
            }
        });
    }

    private void countDown() {
        codeButton.setEnabled(false);
        new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. Example: 59990 ms gives (59990+999)/1000 = 60, and
                // 1500 ms gives 2.
                codeButton.setText((millisUntilFinished + 999) / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                sending[0] = false;
                codeButton.setEnabled(true);
                codeButton.setText(buttonText);
            }
        }.start();
    }
}
