/*
 * Shows a frameless dialog without data, with a commit button that calls AppUtils.openWeChat and a
 * close button; both buttons dismiss it. The static show removes any earlier instance under the
 * class-name tag and shows the new one in a single transaction through DialogFragment.show.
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
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class NoAddWXDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.dialog_no_add_wx_commit)
    View commitButton;
    @ViewId(R.id.dialog_no_add_wx_close)
    View closeButton;

    /**
     * The fragment, when given, supplies the FragmentManager; activity must be non-null when
     * fragment is null.
     */
    public static void show(RootActivity activity, RootFragment fragment) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String tag = NoAddWXDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        NoAddWXDialogFragment dialog = new NoAddWXDialogFragment();
        // An empty Bundle is attached, so getArguments() returns non-null even though nothing is
        // stored in it.
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.show(ft, tag);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_add_wx, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app switch is requested before the dialog is dismissed.
                AppUtils.openWeChat(getActivity());
                dismiss();
            }
        });
    }

}
