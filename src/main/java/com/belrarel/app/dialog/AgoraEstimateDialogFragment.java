/*
 * Shows a frameless dialog with three actions. The go button calls AppUtils.openMarket for the
 * app's own package, the tucao link opens FeedbackActivity, and the close icon only dismisses.
 * Every action first reports a click under the DetailsAppraise key and then dismisses the dialog.
 * The static entry point removes any showing instance with the same tag before it adds a new one,
 * and touching outside the dialog does not close it.
 */
package com.belrarel.app.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.setting.FeedbackActivity;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class AgoraEstimateDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.go) View goButton;
    @ViewId(id = R.id.tucao) TextView tucaoView;
    @ViewId(id = R.id.close) ImageView closeView;

    /**
     * The fragment manager comes from rootFragment when one is given; otherwise activity must be
     * non-null. The old dialog is removed in the same transaction that shows the new one, so a
     * second call swaps the dialog rather than stacking a copy.
     */
    public static void showAgoraEstimateDialog(RootActivity activity, RootFragment rootFragment) {
        FragmentManager fm;
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String name = AgoraEstimateDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        AgoraEstimateDialogFragment f = new AgoraEstimateDialogFragment();
        Bundle arguments = new Bundle();
        // The bundle stays empty because the dialog reads no arguments.
        f.setArguments(arguments);
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_agora_estimate, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show event is reported each time the view is created, which also happens when the
        // fragment is rebuilt after a configuration change.
        EventReporter.reportClick("DetailsAppraise", "展示");
        // Only the buttons or the back key close the dialog, so each way out is reported before
        // dismissal.
        getDialog().setCanceledOnTouchOutside(false);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter.reportClick("DetailsAppraise", "关闭");
                dismiss();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter.reportClick("DetailsAppraise", "去评价");
                AppUtils.openMarket("com.qianlai.miaotao", "");
                dismiss();
            }
        });

        // OR-ing the flag adds the underline and keeps flags already set on the paint, such as
        // anti-aliasing.
        tucaoView.getPaint().setFlags(tucaoView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tucaoView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter.reportClick("DetailsAppraise", "意见反馈");
                FeedbackActivity.start(getActivity());
                dismiss();
            }
        });
    }
}
