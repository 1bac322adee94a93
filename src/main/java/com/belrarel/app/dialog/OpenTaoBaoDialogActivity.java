/*
 * A short-lived activity shown as a dialog before moving on to Taobao. It reads OpenTaoBaoData
 * from its launch intent, plays a looping GIF, shows the optional message and closes itself after
 * 1.5 seconds. If it is started without data, it finishes before any layout is set.
 */
package com.belrarel.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.data.OpenTaoBaoData;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.Utility;

public class OpenTaoBaoDialogActivity extends GyqActivity{
    @DataField
    OpenTaoBaoData openTaoBaoData;

    @ViewId(R.id.tv_content)
    TextView contentText;
    @ViewId(R.id.animi)
    ImageView animImage;

    /**
     * Puts the data under the "data" key, which onCreate reads back with getParcelableExtra.
     */
    public static void start(Context context, OpenTaoBaoData openTaoBaoData) {
        Bundle data = new Bundle();
        data.putParcelable("data", openTaoBaoData);
        ActivityLauncher.start(context,OpenTaoBaoDialogActivity.class,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            openTaoBaoData = getIntent().getParcelableExtra("data");
        }

        // Covers both a launch without extras and a re-creation where the field was not restored;
        // in either case nothing is drawn.
        if(openTaoBaoData == null){
            finish();
            return;
        }

        setContentView(R.layout.dialog_open_taobao);

        GlideImageLoader.with(this)
                .asGif().load(R.drawable.opentb_time)
                .apply(AppUtils.buildImageOptions())
                .into(animImage);

        // An empty or null content keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(openTaoBaoData.content)){
            contentText.setText(Utility.formatText(openTaoBaoData.content));
        }

        // The close is posted on the content view's handler, so the activity finishes 1500 ms
        // after onCreate with no user action.
        contentText.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
}
