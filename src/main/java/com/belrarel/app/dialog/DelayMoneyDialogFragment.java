/*
 * Shows a dialog whose title, description and button labels come from a DelayMoneyDialogData
 * passed in the arguments, and at the same time asks the server for a MeWxData through a
 * "Me"/"support" request. The plain button only closes the dialog. The underlined link routes by
 * whatever MeWxData has arrived so far. If HasWxFriend is 0, it opens NoAddWXDialogFragment and
 * copies WxId to the clipboard; otherwise it opens AddWXDialogFragment with the nickname. The
 * request runs asynchronously, so a tap before the response arrives does nothing.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.DelayMoneyDialogData;
import com.belrarel.app.data.MeWxData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;

public class DelayMoneyDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.tv_title)
    TextView titleText;
    @ViewId(id = R.id.tv_description)
    TextView descriptionText;
    @ViewId(id = R.id.btn_know)
    Button knowButton;
    @ViewId(id = R.id.tv_kefu)
    TextView kefuText;
    @DataField
    DelayMoneyDialogData data;
    @DataField
    public MeWxData wxData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on a fresh creation; when savedInstanceState is present, data is
        // not taken from the arguments here.
        if (savedInstanceState == null && getArguments() != null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delay_money_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Without data there is nothing to show, so the dialog closes before any request is sent
        // or any view is bound.
        if (data == null) {
            dismiss();
            return;
        }

        // Started before binding, but the result lands later in a callback, so wxData stays null
        // until the server replies.
        loadWxData();

        titleText.setText(data.Title);
        descriptionText.setText(data.Description);
        knowButton.setText(data.BtnText);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        kefuText.setText(data.NextBtn);
        // ORing in the underline flag keeps the paint's existing flags, such as anti-aliasing,
        // instead of replacing them.
        kefuText.getPaint().setFlags(kefuText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        kefuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the support request has returned are ignored, and the dialog
                // stays open.
                if (wxData == null)
                    return;
                // The activity checks are part of the first branch's condition, so a HasWxFriend
                // of 0 with a missing or finishing activity falls through to the else branch.
                if (wxData.HasWxFriend == 0 && getActivity() != null && !getActivity().isFinishing()) {
                    NoAddWXDialogFragment.show((RootActivity) getActivity(), null);
                    AppUtils.copyToClipboard(wxData.WxId, getActivity(), false);
                } else {
                    AddWXDialogFragment.showAddWXDialog((RootActivity) getActivity(), null, wxData.NickName);
                }
                dismiss();

            }
        });

    }

    private void loadWxData() {
        GyqRequest request = new GyqRequest("Me", "support");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<MeWxData>() {

            @Override
            public void onResult(MeWxData result) {
                // Non-null results are forwarded to onSuccess with an empty message, so both
                // callbacks end in the same assignment.
                if (result != null) {
                    onSuccess(result, "");
                }
            }

            @Override
            public void onSuccess(MeWxData result, String msg) {
                if (result == null)
                    return;
                wxData = result;
            }
        });
    }
}
