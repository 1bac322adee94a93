/*
 * Shows a frameless dialog that displays a nickname and offers a commit button that calls
 * AppUtils.openWeChat. The static showAddWXDialog builds the fragment, passes the nickname in its
 * arguments bundle under "wxNick", and shows it. onCreate copies that value into wxNick, and
 * onViewCreated puts it in the text view and wires the close and commit buttons, both of which
 * dismiss the dialog.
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
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class AddWXDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.dialog_add_wx_commit) View commitButton;
    @ViewId(id = R.id.dialog_add_wx_close) View closeButton;
    @ViewId(id = R.id.dialog_add_wx_wxNick) TextView wxNickView;
    /**
     * Read from the arguments only on a fresh start; on recreation onCreate leaves it alone, so it
     * relies on the saved state to bring it back.
     */
    @DataField String wxNick;

    /**
     * Uses the fragment's manager when rootFragment is given, else the activity's, and returns
     * without showing anything when that manager is null. Any dialog already present under this
     * class name is removed in the same transaction that shows the new one, so at most one stays
     * under that tag.
     */
    public static void showAddWXDialog(RootActivity activity, RootFragment rootFragment, String wxNick) {
        FragmentManager fm;
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        if (fm == null) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        String name = AddWXDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        AddWXDialogFragment f = new AddWXDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("wxNick", wxNick);
        f.setArguments(arguments);
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        if (savedInstanceState == null && getArguments() != null) {
            wxNick = getArguments().getString("wxNick");
        }
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_add_wx, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppUtils.openWeChat(getActivity());
                dismiss();
            }
        });
        wxNickView.setText(wxNick);
    }
}
