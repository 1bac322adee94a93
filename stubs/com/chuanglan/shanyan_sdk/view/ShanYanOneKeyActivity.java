// Stand-in for the Shanyan (chuanglan) one-click login SDK's auth page: shows the app's custom view, the privacy
// checkbox (reported to the action listener as type 2) and the login button, which hands back the device's token.
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ShanYanOneKeyActivity extends Activity {
    private CheckBox privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OneKeyLoginManager sdk = OneKeyLoginManager.getInstance();
        sdk.authPage = this;
        ShanYanUIConfig config = sdk.config;
        // The page holds just a title, the login button and the privacy checkbox; the SDK's auth
        // page also shows the masked phone number being logged in.
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(config.title);
        page.addView(title);
        Button login = new Button(this);
        login.setText(config.loginText);
        page.addView(login);
        privacy = new CheckBox(this);
        privacy.setText(config.privacy[0] + " " + config.privacy[2]);
        page.addView(privacy);
        privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (sdk.actionListener != null) {
                    sdk.actionListener.ActionListner(2, checked ? 1 : 0, checked ? "checked" : "unchecked");
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacy.isChecked()) {
                    Toast.makeText(ShanYanOneKeyActivity.this, "请勾选协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hands back the fixed TOKEN on every tap, where the SDK gets a new token from the
                // carrier for each login.
                sdk.resultListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + OneKeyLoginManager.TOKEN + "\"}");
            }
        });
        FrameLayout root = new FrameLayout(this);
        root.addView(page);
        attach(page, config.customView);
        attach(root, config.privacyAlertView);
        setContentView(root);
    }

    private static void attach(ViewGroup parent, View view) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            parent.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        OneKeyLoginManager.getInstance().resultListener.getOneKeyLoginStatus(1011, "{\"innerDesc\":\"back\"}");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (OneKeyLoginManager.getInstance().authPage == this) {
            OneKeyLoginManager.getInstance().authPage = null;
        }
        super.onDestroy();
    }
}
