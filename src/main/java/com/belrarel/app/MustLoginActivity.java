/*
 * Base class for screens that need a signed-in user; it sends anyone signed out to LoginActivity
 * and closes the screen.
 */
package com.belrarel.app;

import android.os.Bundle;

import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;

public abstract class MustLoginActivity extends GyqActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Checked again here, so a user who is signed out when the screen resumes is sent to
        // login.
        super.onResume();
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(this);
            finish();
        }
    }
}
