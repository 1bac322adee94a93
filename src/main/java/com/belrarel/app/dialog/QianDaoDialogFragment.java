/*
 * Shows a dialog with a money amount taken from a CheckInData passed in the arguments under
 * "data", plus a close button and a share button. The amount is read once, on first creation, and
 * shown after the view is built. Each button reports a click event to EventReporter under the
 * screen name "QianDaoShareDialog" and then dismisses the dialog; share first hands the hosting
 * activity to the data's ShareData.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.CheckInData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;

public class QianDaoDialogFragment extends GyqDialogFragment {

    @ViewId(R.id.close)
    ImageView closeButton;
    @DataField
    CheckInData checkInData;
    @ViewId(R.id.go)
    View goButton;
    @ViewId(R.id.money)
    TextView moneyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(GyqDialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on first creation, when there is no saved state.
        if (savedInstanceState == null) {
            // Callers must put a CheckInData parcelable under the key "data", because both the
            // text and the share action use this field.
            checkInData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qian_dao, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not close it, leaving the buttons as its own way out.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("QianDaoShareDialog", "关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("QianDaoShareDialog", "分享");
                // The host activity is cast to RootActivity, so this dialog must be shown from a
                // RootActivity or this click throws ClassCastException.
                checkInData.ShareData.share((RootActivity) getActivity());
                dismiss();
            }
        });
        // The amount is joined into the text by string concatenation, so a Money of 5 shows as
        // 获得5元.
        moneyText.setText("获得" + checkInData.Money + "元");
    }
}
