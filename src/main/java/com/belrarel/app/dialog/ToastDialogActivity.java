/*
 * Shows a dialog-style screen built from a ToastDialogData passed in by start under the "data"
 * extra. onCreate reads that data once, closes at once when it is missing, and otherwise fills the
 * title, HTML body and up to two buttons. Each button closes the screen and then routes to its own
 * URL through UrlRouter. The close icon is shown or hidden by a flag in the same data.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.R;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.ToastDialogData;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;

public class ToastDialogActivity extends GyqActivity {

    @ViewId(R.id.title)
    TextView titleView;
    @ViewId(com.qianlai.miaotao.R.id.dialog_toast_content)
    TextView contentView;

    @ViewId(com.qianlai.miaotao.R.id.dialog_toast_btn1)
    TextView btn1View;
    @ViewId(com.qianlai.miaotao.R.id.dialog_toast_line)
    View lineView;
    @ViewId(com.qianlai.miaotao.R.id.dialog_toast_btn2)
    TextView btn2View;

    @ViewId(com.qianlai.miaotao.R.id.dialog_toast_resultClose)
    View closeView;

    @DataField
    ToastDialogData dialogData;


    public static void start(Context context, ToastDialogData dialogData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", dialogData);

        ActivityLauncher.start(context, ToastDialogActivity.class, bundle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the data comes from the intent extra written by start. On recreation
        // the intent is not read, so dialogData must already be set by then or the next check
        // closes the screen.
        if (savedInstanceState == null) {
            dialogData = getIntent().getParcelableExtra("data");
        }
        // With no data the activity finishes before any layout is set, so none of the view fields
        // are touched.
        if (dialogData == null) {
            finish();
            return;
        }

        setContentView(com.qianlai.miaotao.R.layout.dialog_toast);

        // Only the exact string "1" shows the close icon. Null, "0" or any other value hides it.
        if(TextUtils.equals(dialogData.HasClose,"1")){
            closeView.setVisibility(View.VISIBLE);
        }else{
            closeView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null or empty Btn1 hides both the first button and the divider line, leaving the
        // second button alone.
        if (TextUtils.isEmpty(dialogData.Btn1)) {
            btn1View.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            btn1View.setText(dialogData.Btn1);
            btn1View.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
        btn1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first and the route opens with the application context, so the
                // target does not depend on this activity staying alive.
                finish();
                UrlRouter.open(GyqApplication.getInstance(), dialogData.Url1);
            }
        });
        // The second button has no empty check: it always stays visible with whatever Btn2 holds
        // and always routes to Url2.
        btn2View.setText(dialogData.Btn2);
        btn2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                UrlRouter.open(GyqApplication.getInstance(), dialogData.Url2);
            }
        });


        if (TextUtils.isEmpty(dialogData.Title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dialogData.Title);
        }
        // Desc is rendered as HTML markup. An empty or null Desc leaves the layout's own text in
        // place.
        if (!TextUtils.isEmpty(dialogData.Desc)) {
            contentView.setText(Html.fromHtml(dialogData.Desc));
        }
    }


}
