/*
 * Web view fragment that hands title changes and the native-routing decision to its host activity
 * when that host is a BaseWebviewActivity.
 */
package com.belrarel.app.web;

import android.support.v4.app.FragmentActivity;

public class BaseWebviewFragment extends WebViewFragment {
    @Override
    protected void updateTitle(String title, boolean refresh) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity)activity).setTitle(title);
        }
    }

    @Override
    protected boolean allowNativeRouting() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseWebviewActivity) {
            return ((BaseWebviewActivity)activity).shouldLoadExtraUrlBySelf;
        }
        // Any other host, or none once detached, disables native routing.
        return false;
    }
}
