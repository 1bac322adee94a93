/*
 * Shows a promotional dialog described by a CommodityDialogData. downloadAndShow first fetches
 * data.Image to a local file through the caller's TaskClient and writes the path into
 * data.FilePath. It then hands the same object to showCommodityDialog, which puts it in the
 * fragment arguments as a Parcelable. onCreate reads the data back, and onViewCreated either
 * dismisses when it is absent or reports a show event and calls bindContent. bindContent fills the
 * texts, wires both buttons and loads the image from the local path.
 */
package com.belrarel.app.dialog;

import android.content.Context;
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
import com.belrarel.app.GyqDialogFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityDialogData;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CornerTransform;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.RootFragment;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpTaskStarter;

import java.io.File;

public class CommodityDialogFragment extends GyqDialogFragment {
    @ViewId(id = R.id.image) ImageView image;
    @ViewId(id = R.id.tv_Title) TextView titleView;
    @ViewId(id = R.id.tv_TopTitle) TextView topTitleView;
    @ViewId(id = R.id.tv_Desc) TextView descView;
    @ViewId(id = R.id.go) Button goButton;
    @ViewId(id = R.id.btn_close) ImageView closeButton;
    /**
     * Read from the arguments only on first creation; if it is still null when the view is built,
     * the dialog dismisses itself.
     */
    @DataField private CommodityDialogData data;

    // The dialog is only shown once its image has been downloaded to a local file.
    public static void downloadAndShow(final RootActivity activity,
                                       final RootFragment rootFragment,
                                       final CommodityDialogData data) {
        // The context and the task client both come from rootFragment when one is given, so
        // activity may be null in that case.
        Context ctx;
        if (rootFragment != null) {
            ctx = rootFragment.getContext();
        } else {
            ctx = activity;
        }
        TaskClient taskClient;
        if (rootFragment != null) {
            taskClient = rootFragment.getTaskClient();
        } else {
            taskClient = activity.getTaskClient();
        }
        // With no task client, nothing is downloaded and no dialog appears.
        if (taskClient == null) return;

        // A null or empty Image URL skips the download, so no dialog is shown at all.
        if (!TextUtils.isEmpty(data.Image)) {
            Logger.log(data.Image);
            taskClient.execute(
                    HttpTaskStarter.startFileTask(ctx, data.Image, null,
                                                  null, new FileHttpHandler() {
                        // If the downloaded file is missing, the callback does nothing. Otherwise
                        // it changes the caller's data object by setting FilePath before the
                        // object is parcelled.
                        @Override public void onMessage(File file, String msg) {
                            if (file.exists()) {
                                data.FilePath = file.getAbsolutePath();
                                showCommodityDialog(activity, rootFragment, data);
                            }
                        }
                    }));
        }
    }

    /**
     * Replaces any showing instance with the same class-name tag in one transaction. When this is
     * called directly rather than through downloadAndShow, FilePath is whatever the caller set.
     */
    public static void showCommodityDialog(RootActivity activity, RootFragment rootFragment,
                                           CommodityDialogData data) {
        FragmentManager fm;
        if (rootFragment != null) {
            fm = rootFragment.getFragmentManager();
        } else {
            fm = activity.getSupportFragmentManager();
        }
        FragmentTransaction ft = fm.beginTransaction();
        String name = CommodityDialogFragment.class.getName();
        Fragment prev = fm.findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        CommodityDialogFragment f = new CommodityDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("data", data);
        f.setArguments(arguments);
        f.show(ft, name);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_Gyq_Dialog);
        // On recreation the arguments are not read again, so data keeps whatever value the
        // fragment already holds.
        if (savedInstanceState == null && getArguments() != null) {
            data = getArguments().getParcelable("data");
        }
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_commodity, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning here keeps bindContent from dereferencing a null data object.
        if (data == null) {
            dismiss();
            return;
        }
        EventReporter.reportShow("ActivityDialog", data.Title);
        bindContent();
    }

    private void bindContent() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter
                        .reportClick("ActivityDialogCloseBtnClick", CommodityDialogFragment.this.data.Title);
                dismiss();
            }
        });
        goButton.setText(data.BtnName);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventReporter
                        .reportClick("ActivityDialogOpenBtnClick", CommodityDialogFragment.this.data.Title);
                // The button's target URL is handed to UrlRouter, which decides how to open it.
                UrlRouter.open(getActivity(), data.BtnUrl);
                dismiss();
            }
        });
        descView.setText(data.SecondTitle);
        titleView.setText(data.Title);
        topTitleView.setText(data.Theme);

        // Loads the local file rather than the remote Image URL and adds a CornerTransform on top
        // of the shared image options.
        GlideImageLoader.with(this).load(data.FilePath)
                .apply(AppUtils.buildImageOptions()
                               .transform(new CornerTransform(10, 3))).into(image);
    }
}
