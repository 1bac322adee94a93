/*
 * A one-off share dialog that walks the user through three numbered steps, showing one step panel
 * at a time according to the int step field. The shareData comes from the "data" argument, and all
 * three buttons share it through the hosting RootActivity. Buttons 1 and 2 move step forward, but
 * the panels are only redrawn in updateSteps, which runs when the view is created and again in
 * onResume. So the next panel appears when the user comes back to this screen after sharing, not
 * at the moment of the click.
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
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.share.ShareData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;

public class NoVipPageShareDialogFragment extends GyqDialogFragment{

    @ViewId(R.id.close)
    ImageView closeButton;
    @DataField
    ShareData shareData;
    @ViewId(R.id.step1)
    View step1View;
    @ViewId(R.id.step2)
    View step2View;
    @ViewId(R.id.step3)
    View step3View;
    @ViewId(R.id.btn1)
    View btn1;
    @ViewId(R.id.btn2)
    View btn2;
    @ViewId(R.id.btn3)
    View btn3;
    @ViewId(R.id.hint1)
    TextView hint1;
    @ViewId(R.id.hint2)
    TextView hint2;

    /**
     * Starts at 0, which shows the first step panel; buttons 1 and 2 set it to 1 and 2, and button
     * 3 leaves it as it is.
     */
    @DataField
    private int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(GyqDialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // The arguments are only read on first creation; when the fragment is re-created,
        // shareData is not taken from the arguments again.
        if(savedInstanceState == null){
            shareData = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_no_vip_page_share,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This draws the panels for the current step before the listeners are attached, so a
        // dialog re-created with step 1 opens on the second panel.
        updateSteps();
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value is set here; the visible panel changes on the next onResume, for
                // example after coming back from the share screen.
                step = 1;
                EventReporter.reportClick("VIPShareBackDialog", "第1步分享");
                shareData.share((RootActivity) getActivity());
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 2;
                EventReporter.reportClick("VIPShareBackDialog", "第2步分享");
                shareData.share((RootActivity) getActivity());
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportClick("VIPShareBackDialog", "第3步分享");
                shareData.share((RootActivity) getActivity());
            }
        });

        hint1.setText(Html.fromHtml(getString(R.string.dialog_no_vip_page_share_hint1)));
        hint2.setText(Html.fromHtml(getString(R.string.dialog_no_vip_page_share_hint2)));
    }

    /**
     * Exactly one panel is visible for step 0, 1 or 2. For example, step 1 gives GONE, VISIBLE,
     * GONE. Any other value hides all three.
     */
    private void updateSteps(){
        step1View.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        step2View.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        step3View.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the panel for the step set by the last button press, now that the share screen has
        // returned control.
        updateSteps();
    }
}
