/*
 * Dialog showing an H5-provided newcomer reward: amount, text, and two buttons, each opening a URL
 * and closing the dialog. show() replaces any dialog already shown under the same tag and passes
 * the data as a Parcelable argument. onCreate reads that argument only on first creation; after
 * recreation the @DataField value restored by the base class is used instead. onViewCreated fills
 * the views and wires the close, main and next buttons.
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
import com.belrarel.app.UrlRouter;
import com.belrarel.app.main.home.dete.H5UserDialogData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

/**
 * H5触发的新人奖励弹窗：金额、说明、主按钮和次按钮
 */
public class H5NewcomerDialogFragment extends GyqDialogFragment {
    @ViewId(R.id.close) View closeButton;
    @ViewId(R.id.money) TextView moneyText;
    @ViewId(R.id.text) TextView textView;
    @ViewId(R.id.go) TextView button;
    @ViewId(R.id.next) TextView nextButton;

    /**
     * Saved and restored by the base class's state handling, so it survives recreation without
     * rereading the arguments.
     */
    @DataField H5UserDialogData data;

    public static void show(RootActivity activity, RootFragment fragment, H5UserDialogData data) {
        // Uses the given fragment's manager when one is passed, otherwise the activity's manager,
        // so the activity must not be null when the fragment is.
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String tag = H5NewcomerDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        // The old dialog is removed in the same transaction that shows the new one, so at most one
        // is on screen under this tag.
        if (prev != null) {
            ft.remove(prev);
        }
        H5NewcomerDialogFragment dialog = new H5NewcomerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Only on first creation; on recreation the base onCreate has already restored data, and
        // the arguments would give the original value.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_h5_newcomer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not close it; only the close button or the action buttons
        // dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // setTextOrGone decides from Money whether the view is shown, and the shown text has the
        // currency sign prepended.
        AppUtils.setTextOrGone(moneyText, data.Money, "￥" + data.Money);
        textView.setText(data.Text);
        bindButton(button, data.BtnText, data.BtnUrl);
        bindButton(nextButton, data.NextBtnText, data.NextBtnUrl);
    }

    private void bindButton(TextView view, String text, final String url) {
        // The button's visibility follows its text through setTextOrGone, while the click listener
        // is set in every case.
        AppUtils.setTextOrGone(view, text, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the URL, then dismisses the dialog.
                UrlRouter.open(getActivity(), url);
                dismiss();
            }
        });
    }
}
