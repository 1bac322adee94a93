/*
 * Shows a frameless dialog with a payment amount, a cashback amount and a buy button that only
 * works after a three-step countdown. onViewCreated fills the texts from the parcel passed to
 * show, starts the countdown and calls fetchTkl, whose response replaces data.BtnUrl. The buy
 * click opens that URL, sends a report request and dismisses. The countdown runnable reposts
 * itself on the buy button and is removed in dismiss.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.GetTklData;
import com.belrarel.app.data.TaoLiJinDialogData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;

public class TaoLiJinDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.close) ImageView closeButton;
    @ViewId(id = R.id.payment) TextView paymentText;
    @ViewId(id = R.id.fan) TextView fanText;
    @ViewId(id = android.support.v4.R.id.time) TextView timeText;
    @ViewId(id = R.id.go) Button buyButton;

    @DataField TaoLiJinDialogData data;

    private Runnable countdownTask;
    /**
     * Counts down to 0 once per second, and the buy click is ignored until it reaches 0.
     */
    @DataField private int countdown = 3;

    public static void show(RootActivity activity, RootFragment fragment,
            TaoLiJinDialogData data) {
        FragmentManager manager = fragment != null ? fragment.getFragmentManager()
            : activity.getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        String tag = TaoLiJinDialogFragment.class.getName();
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }

        TaoLiJinDialogFragment dialogFragment = new TaoLiJinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(ft, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // Read from the arguments only on first creation; show always puts it there under "data".
        if (savedInstanceState == null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tao_li_jin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventReporter.reportClick("News0YuanGouTaoLiJinDialog", "显示");
        getDialog().setCanceledOnTouchOutside(false);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.reportClick("News0YuanGouTaoLiJinDialog", "关闭");
                dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until the countdown is 0 and a non-empty BtnUrl is known,
                // which may come from the parcel or from the fetchTkl response.
                if (countdown != 0) return;
                if (TextUtils.isEmpty(data.BtnUrl)) return;
                EventReporter.reportClick("News0YuanGouTaoLiJinDialog", "购买");
                UrlRouter.open(getActivity(), data.BtnUrl);
                reportClick();
                dismiss();
            }
        });
        // Trace from 3: after 1 s the text reads 2S, after 2 s 1S, and after 3 s 0S, when clicks
        // are accepted. After 4 s the button is set activated and reads "立即购买", the time hint
        // appears, and the runnable stops reposting.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                buyButton.setActivated(countdown == 0);
                if (countdown == 0) {
                    buyButton.setText("立即购买");
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    countdown--;
                    buyButton.setText(countdown + "S后可购买");
                    buyButton.postDelayed(this, 1000);
                }
            }
        };
        buyButton.postDelayed(countdownTask, 1000);

        AppUtils.scaleFirstMatch(paymentText, "实付：￥" + data.payment, "实付：￥", 0.8f);
        AppUtils.scaleFirstMatch(fanText, "返现：￥" + data.fan, "返现：￥", 0.8f);
        timeText.setText(data.timeHint);

        fetchTkl();
    }

    private void reportClick() {
        // The host activity is cast to GyqActivity; with no activity or no task client the report
        // is skipped.
        GyqActivity activity = (GyqActivity) getActivity();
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
        // onSuccess is left empty. The content in onMessage overwrites the outer data.BtnUrl,
        // reached through TaoLiJinDialogFragment.this because the callback parameter shadows the
        // field. A null response leaves BtnUrl as it came in the parcel.
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<GetTklData>() {
            @Override
            public void onSuccess(GetTklData data) {
            }

            @Override
            public void onMessage(GetTklData data, String message) {
                if (data != null) {
                    TaoLiJinDialogFragment.this.data.BtnUrl = data.getContent();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The countdown callback is removed here so it stops reposting once the dialog is closed
        // through dismiss.
        super.dismiss();
        buyButton.removeCallbacks(countdownTask);
    }
}
