/*
 * Shows an app-update screen and downloads and installs the new package. The static checks ask the
 * server for update info, at most once a day unless forced. When the reply says an update exists,
 * they start this activity with that info in the "data" extra. The screen reads data.Status to
 * decide whether the user may dismiss it. The update button toggles one download task, whose
 * progress drives the bar, and the finished file is handed to the installer.
 */
package com.belrarel.app.update;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.util.AppUtils;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;
import com.jalrera.library.task.TaskKey;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpResponseObject;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.ApkUtil;

import java.io.File;

public class UpdateActivity extends GyqActivity {

    @ViewId(R.id.update_btn)
    private Button updateButton;

    @ViewId(R.id.update_msg)
    private TextView msgText;

    @ViewId(R.id.update_progress)
    private ProgressBar progressBar;

    @ViewId(R.id.close)
    private View closeView;

    @DataField
    private UpdateData data;

    @DataField
    private String apkPath;

    private TaskKey updateTask;

    /**
     * 检测更新,每天只检查一次
     * @param activity 显示更新所用的activity
     */
    public static void checkUpdate(RootActivity activity) {
        // Passing false makes the daily marker apply, so repeated launches on the same day skip
        // the request.
        checkUpdateIfNeeded(activity, false);
    }

    /**
     * 检测更新
     * @param activity 显示更新所用的activity
     * @param checkAlways 为true时忽略当天已检查的标记,并在已是最新版时提示
     */
    public static void checkUpdateIfNeeded(
            final RootActivity activity,
            final boolean checkAlways)
    {
        // The marker is consulted only when not forced. Unforced with the day already marked
        // returns at once. Forced skips the marker check and never sets it.
        if (!checkAlways
                && AppUtils.checkAndMarkDaily("UpdateActivity_isSPIntraday")) {
            return;
        }

        activity.getTaskClient().executeRequestWithCallback(
                new GyqRequest("Index", "appUpdate"),
                new ResponseErrorHandler<UpdateData>() {

                    @Override
                    public void onMessage(UpdateData object,
                                          String msg)
                    {
                        // 2: 已是最新版
                        if (object.Status == 2) {
                            // An up-to-date reply is silent unless the user asked explicitly, in
                            // which case the server's message is shown as a toast.
                            if (checkAlways) {
                                Toast.makeText(activity, object.Msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            // Any status other than 2, such as 0 (forced) or an optional update,
                            // opens this screen with the whole reply as the parcelable "data"
                            // extra that onCreate reads.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("data", object);
                            ActivityLauncher.start(activity, UpdateActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onSuccess(UpdateData object) {

                    }

                    @Override
                    public void onFailure(UpdateData result, int httpStatus,
                                          int code, String msg, Throwable e)
                    {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);

        // The intent extra is read only on first creation. On recreation data must already hold a
        // value, because the lines below dereference it.
        if (savedInstanceState == null) {
            data = getIntent().getParcelableExtra("data");
        }

        // 0: 强制更新,不显示关闭按钮
        closeView.setVisibility(data.Status == 0 ? View.GONE : View.VISIBLE);
        // Dismissing is reported as a click event before closing. It is reachable only when Status
        // is not 0, since the view is hidden otherwise.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventReporter.reportClick("UpdateClick", "暂不更新");

                finish();
            }
        });
        msgText.setText(data.Msg);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateTask doubles as the state of the button: null means idle, so a click
                // starts a download; non-null means one is running, so a click cancels it and
                // restores the label.
                if (updateTask == null) {

                    EventReporter.reportClick("UpdateClick", "更新");

                    updateButton.setText(R.string.update_cancel);
                    updateTask = startDownload();
                }
                else {
                    updateButton.setText(R.string.update_now);
                    getTaskClient().cancel(updateTask);
                    updateTask = null;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A forced update (Status 0) swallows the back key, so the only way forward is the update
        // button.
        if (data.Status == 0) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 下载
     */
    private TaskKey startDownload() {
        // Starts an HTTP download of data.Url and returns its key so the button can cancel it
        // later. The handler shows the bar on start and hides it on completion or cancel.
        return getTaskClient().downloadToFile(
                data.Url,
                null,
                new FileHttpHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(Integer... values) {
                        super.onProgress(values);

                        // The second of the reported values is used as the bar's progress.
                        progressBar.setProgress(values[1]);
                    }

                    @Override
                    public void onComplete(HttpResponseObject result, Object trace,
                                              Throwable error)
                    {
                        super.onComplete(result, trace, error);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCancel(HttpResponseObject result, Object trace,
                                            Throwable error)
                    {
                        super.onCancel(result, trace, error);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onMessage(File file, String msg) {
                        // The path is kept in a @DataField before the installer is launched with
                        // it.
                        apkPath = file.getAbsolutePath();
                        ApkUtil.install(UpdateActivity.this, apkPath);
                    }
                });
    }
}
