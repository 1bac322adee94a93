/*
 * Shows a dialog pinned to the top of the screen with money, hint and description texts taken from
 * a GetMoneyDialogData passed in through the fragment arguments. After the delay in the data's
 * Duration field, it opens the data's Url through UrlRouter and dismisses itself. The show method
 * packs the data into the arguments, onCreate reads it back, and onViewCreated fills the views and
 * schedules the timed redirect.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GetMoneyDialogData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

import pl.droidsonroids.gif.GifImageView;

public class GetMoneyDialogFragment extends GyqDialogFragment {

    @ViewId(id = R.id.dialog_get_money_img)
    GifImageView imageView;
    @ViewId(id = R.id.dialog_get_money_money)
    TextView moneyText;
    @ViewId(id = R.id.dialog_get_money_moneyHint)
    TextView moneyHintText;
    @ViewId(id = R.id.dialog_get_money_describe)
    TextView describeText;
    /**
     * Holds every value shown and used by this dialog: the texts, the delay and the target URL.
     */
    @DataField
    GetMoneyDialogData data;

    /**
     * Replaces any dialog already shown under this class name, then passes data to the new one in
     * its arguments under the key "data".
     */
    public static void show(RootActivity activity, RootFragment target, GetMoneyDialogData data) {
        FragmentManager fragmentManager;
        if (target != null) {
            fragmentManager = target.getFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        String tag = GetMoneyDialogFragment.class.getName();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        GetMoneyDialogFragment dialog = new GetMoneyDialogFragment();

        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("data", data);
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on a fresh creation; when saved state exists, this line leaves
        // data as it is.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_get_money, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setGravity(Gravity.TOP);// 设置到顶部
        moneyText.setText(data.Money);
        moneyHintText.setText(data.MoneyHint);
        describeText.setText(data.Describe);
        try {
            // Duration is read as milliseconds; for example "3000" opens the URL and closes the
            // dialog three seconds after the view is created.
            long delayMillis = Long.parseLong(data.Duration);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable can fire after the fragment is gone, so it opens the URL only
                    // while the fragment is not destroyed.
                    if (!GetMoneyDialogFragment.this.isDestroyed()) {
                        UrlRouter.open(getActivity(), data.Url);
                        // Allowing state loss keeps the dismiss from failing if the delay ends
                        // after the activity has saved its state.
                        dismissAllowingStateLoss();
                    }
                }
            }, delayMillis);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
