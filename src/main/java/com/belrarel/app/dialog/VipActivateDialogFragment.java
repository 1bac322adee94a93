/*
 * Shows a frameless dialog that offers one string; the go button opens that string through
 * UrlRouter and then dismisses, and close only dismisses. The static show method picks the given
 * fragment's manager, or the activity's support manager when no fragment is given. It passes the
 * string as the "data" argument and shows the dialog tagged with the class name. onCreate copies
 * that argument into data on first creation, and onViewCreated dismisses at once when data is
 * null.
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
import com.belrarel.app.UrlRouter;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class VipActivateDialogFragment extends GyqDialogFragment {

    @DataField
    private String data;

    @ViewId(R.id.go)
    View goButton;
    @ViewId(R.id.close)
    View closeButton;

    public static void show(RootActivity activity, RootFragment fragment, String data) {
        FragmentManager fm;
        if (fragment != null) {
            fm = fragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();

        String fragmentName = VipActivateDialogFragment.class.getName();
        // An instance already added under the same tag is removed in the same transaction that
        // shows the new one, so two copies are not stacked.
        Fragment prev = fm.findFragmentByTag(fragmentName);
        if (prev != null) {
            ft.remove(prev);
        }

        VipActivateDialogFragment newFragment = new VipActivateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("data", data);
        newFragment.setArguments(arguments);

        newFragment.show(ft, fragmentName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);

        // On recreation the argument is not read again, so data then depends on the field being
        // restored some other way.
        if (savedInstanceState == null && getArguments() != null) {
            data = getArguments().getString("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vip_activate_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);

        // A null string, from a missing argument or show(..., null), closes the dialog before any
        // listener is attached.
        if (data == null) {
            dismiss();
            return;
        }

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing runs before dismissal, while getActivity() still returns the host.
                UrlRouter.open(getActivity(), data);
                VipActivateDialogFragment.this.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipActivateDialogFragment.this.dismiss();
            }
        });

    }

}
