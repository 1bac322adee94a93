/*
 * Shows a frameless dialog pinned to the bottom of the screen that closes itself 2000 ms after its
 * view is created. The delayed dismiss and the view's timed change share one duration, and the
 * pending dismiss is removed when the view is destroyed.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

public class StartCalendarHintDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.succeed) View succeedView;
    private Runnable dismissTask;

    /**
     * Removes any earlier instance under the class-name tag in the same transaction, so repeated
     * calls leave one dialog; the argument bundle is empty.
     */
    public static void show(RootActivity activity, RootFragment fragment) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager()
            : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        String tag = StartCalendarHintDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        StartCalendarHintDialogFragment dialogFragment = new StartCalendarHintDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_start_calendar_hint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Outside touches do not close it, and the window gravity is set to BOTTOM before the
        // timer starts.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);

        final long duration = 2000;
        // dismissAllowingStateLoss lets the timer close the dialog even if it fires after the
        // host's state was saved, where a plain dismiss would throw.
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        };
        succeedView.postDelayed(dismissTask, duration);
        // Uses the same 2000 ms as the delayed dismiss, so both end together.
        AppUtils.fadeOutGone(succeedView, duration);
    }

    @Override
    public void onDestroyView() {
        // Removing the callback keeps the timer from dismissing a fragment whose view is gone.
        succeedView.removeCallbacks(dismissTask);
        super.onDestroyView();
    }
}
