/*
 * A click listener base that runs onSafeClick only when a user is logged in, and otherwise starts
 * the login screen from the application context.
 */
package com.belrarel.app.util;

import android.view.View;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;

abstract public class SafeClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (UserManager.isLoggedIn()) {
            onSafeClick(v);
        } else {
            LoginActivity.start(GyqApplication.getInstance());
        }
    }

    abstract public void onSafeClick(View v);
}
