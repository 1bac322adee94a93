/*
 * Shows a group-buying coupon dialog whose buy button works only after a short countdown and only
 * once a purchase link has been fetched. show() passes the data through arguments, and onCreate
 * reads it. onViewCreated wires the buttons, starts the countdown runnable and calls fetchTkl(),
 * whose callback fills data.BtnUrl. The buy handler checks both countdown and BtnUrl, so whichever
 * of the countdown or the request finishes last is what makes a tap work. dismiss() also removes
 * any pending countdown post.
 */
package com.belrarel.app.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.GetTklData;
import com.belrarel.app.data.GroupBookingTaoLiJinDialogData;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;

/**
 * 拼团淘礼金：倒计时后可购买（同TaoLiJinDialogFragment）
 */
public class GroupBookingTaoLiJinDialogFragment extends GyqDialogFragment {
    @ViewId(R.id.close) View closeButton;
    @ViewId(R.id.price) TextView priceText;
    @ViewId(R.id.tao_li_jin) TextView taoLiJinText;
    @ViewId(R.id.payment) TextView paymentText;
    @ViewId(R.id.time_hint) TextView timeText;
    @ViewId(R.id.go) TextView buyButton;

    /**
     * Carries the id and type sent with both requests; its BtnUrl is filled in later by
     * fetchTkl().
     */
    @DataField GroupBookingTaoLiJinDialogData data;
    /**
     * Seconds left before buying is allowed; the runnable counts it down to 0 and stops there.
     */
    @DataField private int countdown = 3;

    private Runnable countdownTask;

    /**
     * Uses the given fragment's manager when one is passed, otherwise the activity's. Any dialog
     * already under the same tag is removed in the same transaction, so repeated calls replace a
     * previous instance rather than stack on it.
     */
    public static void show(RootActivity activity, RootFragment fragment, GroupBookingTaoLiJinDialogData data) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager() : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        String tag = GroupBookingTaoLiJinDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        GroupBookingTaoLiJinDialogFragment dialog = new GroupBookingTaoLiJinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialog.setArguments(bundle);
        dialog.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Arguments are read only on first creation; on recreation data is not re-read here and
        // keeps its @DataField value.
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_group_booking_tao_li_jin, container, false);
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
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while counting down, or before fetchTkl has delivered a link; in both
                // cases a tap does nothing and shows no message.
                if (countdown != 0 || TextUtils.isEmpty(data.BtnUrl)) return;
                UrlRouter.open(getActivity(), data.BtnUrl);
                // The report is sent without waiting for a reply, after the route is opened and
                // before the dialog closes.
                reportClick();
                dismiss();
            }
        });
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // A posted run can fire after the fragment is detached, where getString would
                // fail, so the task stops itself.
                if (!isAdded()) return;
                // Trace from countdown 3: the first run shows 3 and sets 2, then one-second steps
                // show 2 and 1 while it drops to 0. The fourth run, about three seconds in,
                // activates the button, shows the buy-now text and posts nothing more.
                buyButton.setActivated(countdown == 0);
                if (countdown == 0) {
                    buyButton.setText(R.string.screens_buy_now);
                } else {
                    buyButton.setText(getString(R.string.screens_buy_countdown, countdown));
                    countdown--;
                    buyButton.postDelayed(this, 1000);
                }
            }
        };
        buyButton.post(countdownTask);

        priceText.setText("￥" + data.price);
        taoLiJinText.setText(data.taoLiJing);
        paymentText.setText(data.payment);
        timeText.setText(data.timeHint);

        fetchTkl();
    }

    private void reportClick() {
        GyqActivity activity = (GyqActivity) getActivity();
        // Skips silently when there is no activity or task client.
        if (activity == null || activity.getTaskClient() == null) {
            return;
        }
        GyqRequest request = new GyqRequest("Index", "tklReport");
        request.getParams().put("Id", data.id);
        request.getParams().put("Type", data.type);
        activity.getTaskClient().executeRequest(request);
    }

    private void fetchTkl() {
        GyqRequest request = new GyqRequest("Index", "tkl");
        request.getParams().put("Id", data.id);
        request.getParams().put("Type", data.type);
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<GetTklData>() {
            @Override
            public void onMessage(GetTklData result, String message) {
                // A null result leaves BtnUrl as it was, so the buy button stays inert if the link
                // was empty.
                if (result != null) {
                    data.BtnUrl = result.getContent();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes a countdown post still pending once the dialog is closed, so the task stops
        // rescheduling itself.
        buyButton.removeCallbacks(countdownTask);
    }
}
