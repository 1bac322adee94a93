/*
 * Shows a dialog where the user types an invite code and submits it with an "Invite"/"bindCode"
 * request. The static show method opens the dialog from either a target fragment's manager or the
 * activity's manager. Submitting trims the text and shows a toast when nothing is left. A
 * non-empty code is sent; on success, a null result goes back through deliverResult and the dialog
 * closes. Every path that closes the dialog goes through the overridden dismiss, which hides the
 * soft keyboard first.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.VoidResponseCallback;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.util.Utility;

public class EditInviteCodeFragment extends GyqDialogFragment {

    @ViewId(id = R.id.edittext)
    EditText inviteCodeEdit;
    @ViewId(id = R.id.close)
    ImageView closeView;
    @ViewId(id = R.id.go)
    View submitView;

    /**
     * target may be null; the activity's manager is used then, and the dialog gets no target
     * fragment.
     */
    public static void show(RootActivity activity, RootFragment target) {
        FragmentManager fragmentManager;
        if (target != null) {
            fragmentManager = target.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = EditInviteCodeFragment.class.getName();
        // The class name is the tag, so an existing instance is found here and removed in the same
        // transaction that adds the new one, leaving at most one on screen.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        EditInviteCodeFragment dialog = new EditInviteCodeFragment();

        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        // Request code 1 marks this dialog's result for the target; with a null target no fragment
        // receives it.
        dialog.setTargetFragment(target, 1);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_invite_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                String inviteCode = inviteCodeEdit.getText().toString().trim();
                // Trimming first means input made only of spaces is treated as empty and never
                // sent.
                if (TextUtils.isEmpty(inviteCode)) {
                    Toast.makeText(context, R.string.content_empty_hint, Toast.LENGTH_SHORT).show();
                } else {
                    GyqRequest request = new GyqRequest("Invite", "bindCode");
                    request.getParams().put("Code", inviteCode);

                    // Only success is handled here; any failure is left to VoidResponseCallback,
                    // and the dialog stays open so the user can retry.
                    getTaskClient().enqueueUrl(request.getUrl(), request.getParams(), new VoidResponseCallback() {

                        @Override
                        public void onSuccess(JsonVoid jsonVoid, String msg) {
                            super.onSuccess(jsonVoid, msg);
                            // The result is delivered before dismissing, while the fragment is
                            // still attached to its target.
                            EditInviteCodeFragment.this.deliverResult(null);
                            EditInviteCodeFragment.this.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard here covers the close button and a successful submit alike, since
        // both call dismiss.
        Utility.hideSoftInput(getActivity(), inviteCodeEdit);
        super.dismiss();
    }
}
