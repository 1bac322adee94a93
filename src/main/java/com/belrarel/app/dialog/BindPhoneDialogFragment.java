/*
 * Shows a frameless dialog that the back key and outside touches can't close; its bind button
 * starts BindPhoneActivity and then dismisses. showBindPhoneDialog uses rootFragment's manager
 * when given, else the activity's, drops any earlier instance tagged with this class name, and
 * shows a new one with an empty arguments bundle.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.user.BindPhoneActivity;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class BindPhoneDialogFragment extends GyqDialogFragment {
    /**
     * Used in onViewCreated without a lookup, so it must already be bound by id at that point.
     */
    @ViewId(id = R.id.bind) View bindView;

    public static void showBindPhoneDialog(RootActivity activity, RootFragment rootFragment) {
        FragmentManager fm;
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String name = BindPhoneDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        // Removing the old instance in the same transaction as show keeps only one dialog under
        // this tag.
        if (prev != null) {
            ft.remove(prev);
        }
        BindPhoneDialogFragment f = new BindPhoneDialogFragment();
        Bundle arguments = new Bundle();
        f.setArguments(arguments);
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bind_phone, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancelable false the back key no longer dismisses it, so in this class the bind
        // button is the only path that closes it.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                BindPhoneActivity.Companion.start(getActivity(), false);
                dismiss();
            }
        });
    }
}
