/*
 * Collects a feedback message and an optional contact from the user, keeps a live character
 * counter under the message box, and posts both to the server. Typing in the message box reaches
 * onTextChanged through the TextWatcher registered in onCreate. The submit button validates the
 * trimmed text, attaches device and app details, queues the request on the activity's task client,
 * and closes the screen on success.
 */
package com.belrarel.app.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.VoidResponseCallback;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.ViewId;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.NetworkUtils;
import com.jalrera.library.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends GyqActivity implements TextWatcher {

    /**
     * These fields are never assigned in this class and are first read after setContentView in
     * onCreate, so they must be bound by then.
     */
    @ViewId(id = R.id.input_feedback)
    private EditText feedbackInput;
    @ViewId(id = R.id.tvWordCount)
    TextView wordCountView;
    @ViewId(id = R.id.number)
    private EditText contactInput;
    @ViewId(id = R.id.submit)
    private View submitButton;

    public static void start(Context context) {
        ActivityLauncher.start(context, FeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedbackInput.addTextChangedListener(this);
        // Starts the counter at "0/500" with the count part highlighted in the c_333 color, the
        // same format onTextChanged keeps.
        wordCountView.setText("0/500");
        AppUtils.highlightText(wordCountView, "0/500", "0", getResources().getColor(R.color.c_333));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Context context = view.getContext();
                String content = feedbackInput.getText().toString().trim();
                final String contact = contactInput.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, R.string.content_empty_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is measured after trimming, so "  hello  " counts as 5 characters and is
                // rejected with a different hint than empty input.
                if (content.length() < 10) {
                    Toast.makeText(context, R.string.content_empty_hint1, Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // Device and app details travel as one JSON string in the appinfo parameter rather
                // than as separate request fields.
                map.put("net_type", NetworkUtils.getNetworkType(context));
                map.put("device_type", Build.MODEL);
                map.put("system_version", "android " + Build.VERSION.SDK_INT);
                map.put("soft_version", "v1.0.5");
                map.put("soft_version_code", "1000500");
                GyqRequest request = new GyqRequest("feedback", "store");
                request.getParams().put("content", content).put("contact", contact).put("appinfo", new JSONObject(map).toString());

                // Only success is overridden here: it shows a toast and closes the screen.
                getTaskClient().enqueueUrl(request.getUrl(), request.getParams(), new VoidResponseCallback() {
                    @Override
                    public void onSuccess(JsonVoid result, String msg) {
                        Toast.makeText(FeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        // Hides the keyboard tied to the message box after the activity is marked finished, on the
        // success path and on any other exit through finish.
        super.finish();
        Utility.hideSoftInput(this, feedbackInput);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the watched box directly and highlights just the number, so 12 characters show
        // "12/500" with "12" colored.
        String content = feedbackInput.getText().toString();
        AppUtils.highlightText(wordCountView, content.length() + "/500", String.valueOf(content.length()), getResources().getColor(R.color.c_333));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
