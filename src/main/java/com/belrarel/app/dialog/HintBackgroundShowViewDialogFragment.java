/*
 * Variant of the calendar-permission hint dialog that reuses its layout and fields, changes the
 * title and hint text, and makes the go button open the app's permission settings. A MIUI
 * permission-editor intent is tried first; when no activity handles it, the standard app-details
 * settings screen for this package opens instead.
 */
package com.belrarel.app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.qianlai.miaotao.R;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;

/**
 * 小米手机提示：在权限管理中允许“后台弹出界面”（与日历权限提示同一界面）
 */
public class HintBackgroundShowViewDialogFragment extends HintCalendarPermissionDialogFragment {

    public static void show(RootActivity activity, RootFragment fragment) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String tag = HintBackgroundShowViewDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        // Any earlier dialog with this tag is removed in the same transaction, so only one copy is
        // shown.
        new HintBackgroundShowViewDialogFragment().show(ft, tag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText.setText(R.string.screens_background_title);
        hintText.setText(R.string.screens_background_hint);
        // Replaces the listener the parent class set on goButton, because this runs after
        // super.onViewCreated.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = v.getContext().getPackageName();
                // MIUI的应用权限编辑页，其他系统打开应用详情
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                // The MIUI editor receives the package through this extra.
                intent.putExtra("extra_pkgname", packageName);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)));
                }
                // Dismisses after either settings screen is launched.
                dismiss();
            }
        });
    }
}
