/*
 * Shows a framed-less dialog that invites the user to share, using task-centre data passed in its
 * arguments under the key "data". onCreate takes that data, the content view is inflated from its
 * own layout, and onViewCreated fills two HTML-styled hints and wires a close button and a go
 * button that shares and then dismisses.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.data.TaskCentreData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;

public class InviteFriendDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.go)
    View goButton;
    @ViewId(R.id.hint1)
    TextView hint1;
    @ViewId(R.id.hint2)
    TextView hint2;
    @DataField
    TaskCentreData taskCentreData;
    @ViewId(R.id.close)
    ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on first creation; when restored from saved state this step is
        // skipped and the field keeps whatever value it gets by other means.
        if (savedInstanceState == null) {
            // Requires the caller to have set arguments holding a Parcelable under "data", since
            // getArguments() is dereferenced directly.
            taskCentreData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_invite_friend, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tap outside the dialog does not close it, leaving the two buttons below as the
        // on-screen ways out.
        getDialog().setCanceledOnTouchOutside(false);

        // The string resources hold HTML markup, so they go through Html.fromHtml to show as
        // styled text rather than raw tags.
        hint1.setText(Html.fromHtml(getString(R.string.invite_friend_dialog_hint1)));
        hint2.setText(Html.fromHtml(getString(R.string.invite_friend_dialog_hint2)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a RootActivity, or this cast throws; sharing starts
                // before the dialog is dismissed.
                taskCentreData.ShareData.share((RootActivity) getActivity());
                dismiss();
            }
        });

    }

}
