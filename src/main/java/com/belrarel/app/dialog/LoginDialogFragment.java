/*
 * Shows a dialog that offers to log in: the close button only dismisses it, while the commit
 * button opens LoginActivity and then dismisses. It sets the same frameless dialog style as the
 * invite dialog and inflates its own layout.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.user.LoginActivity;
import com.jalrera.library.ViewId;

public class LoginDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.dialog_login_commit)
    View commitButton;
    @ViewId(R.id.dialog_login_close)
    View closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps are ignored so the choice is made through the close or commit button.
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
                // The login screen is launched from the host activity first, then the dialog
                // removes itself so it is not left over the login screen.
                LoginActivity.start(getActivity());
                dismiss();
            }
        });
    }



}
