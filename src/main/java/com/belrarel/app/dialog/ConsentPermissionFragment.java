/*
 * Asks the user for consent in a dialog hosted by SplashActivity, which the back key and outside
 * touches can't cancel. Accepting stores the "ConsentPermission" flag, asks the host to request
 * permissions and dismisses; declining dismisses and finishes the host. The overridden dismiss
 * checks the stored flag, so any close before consent is stored also finishes the activity. For
 * that reason the OK handler must write the flag before dismissing.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.SplashActivity;
import com.belrarel.app.data.InitData;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.PreferenceStore;

public class ConsentPermissionFragment extends GyqDialogFragment {
    @ViewId(id = R.id.no) View noButton;
    @ViewId(id = R.id.ok) View okButton;
    @ViewId(id = android.support.v4.R.id.text) TextView textView;

    public static void showConsentPermission(RootActivity activity, RootFragment rootFragment) {
        FragmentManager fm;
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String name = ConsentPermissionFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        ConsentPermissionFragment f = new ConsentPermissionFragment();
        Bundle arguments = new Bundle();
        f.setArguments(arguments);
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Runs on every creation, including recreation after a configuration change.
        InitData.update();
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_consent_permission, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // Reported each time the view is created, so a recreation logs another display event.
        EventReporter.reportClick("News0YuanGouTaoLiJinDialog", "显示");
        getDialog().setCanceledOnTouchOutside(false);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both handlers cast the host to SplashActivity, so this dialog may only be shown
                // from that activity; any other host throws ClassCastException.
                SplashActivity activity = (SplashActivity) getActivity();
                dismiss();
                activity.finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Written before dismiss, so the overridden dismiss reads true and leaves the
                // activity running.
                PreferenceStore.getInstance().putBoolean("ConsentPermission", true);
                ((SplashActivity) getActivity()).requestPermissions();
                dismiss();
            }
        });
        textView.setText(getString(R.string.dialog_consent_permission_text));
        // Runs after setText, so it works on the final text from the string resource.
        AppUtils.setAgreementLinks(getActivity(), textView);
    }

    // Closing the dialog without consent also closes the activity.
    @Override public void dismiss() {
        super.dismiss();
        // The flag defaults to false when it was never stored, so closing the dialog on a first
        // run finishes the host.
        if (!PreferenceStore.getInstance().getBoolean("ConsentPermission", false)) {
            getActivity().finish();
        }
    }
}
