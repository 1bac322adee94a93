/*
 * Runs the launch screen: once the user has consented and the needed permissions are granted, it
 * refreshes app data, starts the one-key-login SDK and shows a local image, a downloaded image or
 * a video read from the stored screen data. The main thread gets there through the activity's
 * handler, either after a fixed delay or when a skip countdown ends. handleMessage, onBackPressed
 * and the click listeners all lead to goToMain, which opens the intro or the main screen and
 * finishes. The paused and proceedOnResume flags hold back that navigation until the activity is
 * in the foreground.
 */
package com.belrarel.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.qianlai.miaotao.R;
import com.belrarel.app.data.AppScreenData;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.ConsentPermissionFragment;
import com.belrarel.app.main.MainActivity;
import com.jalrera.library.Logger;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.PermissionRequester;
import com.jalrera.library.util.PreferenceStore;

import java.io.File;

public class SplashActivity extends GyqActivity {

    @ViewId(R.id.image)
    ImageView splashImage;
    @ViewId(R.id.videoView)
    VideoView videoView;
    @ViewId(R.id.layout_skip)
    View skipLayout;
    @ViewId(R.id.tv_skip)
    TextView skipText;

    /**
     * Stays null for type 0, which is why onBackPressed checks it before removing callbacks.
     */
    Runnable skipRunnable;

    private boolean paused;
    /**
     * Set when the handler message arrives while paused, so that onResume can navigate instead.
     */
    private boolean proceedOnResume;
    private AppScreenData screenData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Without the stored consent flag, only the consent dialog is shown, and no permission
        // request or screen load starts here.
        if (PreferenceStore.getInstance().getBoolean("ConsentPermission", false)) {
            requestPermissions();
        } else {
            ConsentPermissionFragment.showConsentPermission(this, null);
        }
    }

    public void requestPermissions() {
        // loadScreenAndShow runs right away only when the requester returns true; otherwise the
        // flow continues in onRequestPermissionsResult with request code 1.
        if (PermissionRequester.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, //取得GPS定位资讯
                        Manifest.permission.ACCESS_COARSE_LOCATION, //定位连线类型
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                }, getString(R.string.need_permission_hint),
                1)) {
            loadScreenAndShow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only storage and phone-state are required here; a denied location permission
                // still lets the screen load, but either of these two denied closes the app.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    loadScreenAndShow();
                } else {
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 启动屏幕类型
     * 0 本地图片
     * 1 网络图片
     * 2 网络视频
     *
     * @param type
     */
    public void showScreenType(int type) {
        // Any type other than 0, including unknown values, shows the skip countdown; unknown types
        // hide both the image and the video.
        skipLayout.setVisibility(type != 0 ? View.VISIBLE : View.GONE);
        splashImage.setVisibility(type == 0 || type == 1 ? View.VISIBLE : View.GONE);
        videoView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        switch (type) {
            case 0:
                // The delayed message reaches handleMessage, which goes to the main screen after
                // about one second.
                getHandler().sendEmptyMessageDelayed(0, 1000);
                break;
            case 1:
                Glide.with(this).load(new File(screenData.FilePath)).into(splashImage);
                splashImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The countdown is cancelled first so it cannot trigger a second
                        // navigation after this click has opened the main screen.
                        skipLayout.removeCallbacks(skipRunnable);
                        MainActivity.start(SplashActivity.this);
                        UrlRouter.open(SplashActivity.this, screenData.ClickUrl);
                        screenData.clickReportUrl();
                        screenData.reportAppScreenLog(2);
                        finish();
                    }
                });
                break;
            case 2:
                videoView.setVideoPath(screenData.FilePath);
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so the player shows no error
                        // dialog; the countdown still ends the screen.
                        return true;
                    }
                });
                videoView.start();
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike an image click, a video click leaves the splash running, and the
                        // countdown continues.
                        UrlRouter.open(SplashActivity.this, screenData.ClickUrl);
                        screenData.clickReportUrl();
                    }
                });
                break;
            default:

        }
        if (type != 0) {
            screenData.reportAppScreenLog(1);
            skipRunnable = new Runnable() {
                @Override
                public void run() {
                    // With SleepTime 3, the label reads 3, 2 and then 1 at one-second steps, and
                    // the fourth run sends the message and leaves SleepTime at -1. A value of 0 or
                    // less leaves at once.
                    if (screenData.SleepTime > 0) {
                        skipText.setText(screenData.SleepTime + "s 跳过广告");
                        skipLayout.postDelayed(this, 1000);
                    } else {
                        getHandler().sendEmptyMessageDelayed(0, 0);
                    }
                    screenData.SleepTime--;
                }
            };
            skipLayout.post(skipRunnable);
            skipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipLayout.removeCallbacks(skipRunnable);
                    getHandler().sendEmptyMessageDelayed(0, 0);
                }
            });
        }
    }

    private void loadScreenAndShow() {
        InitData.update();
        AppScreenData.update();
        initShanyanSdk();
        screenData = AppScreenData.read();
        if (screenData != null) {
            // The stored StartTime and EndTime are compared in seconds, and both bounds are
            // exclusive.
            long time = System.currentTimeMillis() /
                    1000;
            if (time > screenData.StartTime && time < screenData.EndTime) {
                showScreenType(screenData.Type);
                return;
            }
        }
        // Missing data or a time outside the window falls back to the local image.
        showScreenType(0);
    }

    public void initShanyanSdk() {
        //闪验sdk
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().init(new com.chuanglan.shanyan_sdk.listener.InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Logger.log("闪验SDK初始化1 code = [" + code + "], result = [" + result + "]");
                // Only result code 1022 sets the shared success flag; every code is logged.
                if (code == 1022) {
                    GyqApplication.shanyanInitSuccess = true;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The flag is cleared before navigating, so one deferred message leads to only one
        // goToMain.
        if (proceedOnResume) {
            proceedOnResume = false;
            goToMain();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void handleMessage(Message m) {
        if (paused) {
            proceedOnResume = true;
        } else {
            goToMain();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            super.onBackPressed();
            return;
        }
        // Pending delayed messages and the countdown are removed before navigating so that they
        // cannot trigger goToMain again.
        getHandler().removeMessages(0);
        if (skipRunnable != null)
            skipLayout.removeCallbacks(skipRunnable);
        goToMain();
    }

    private void goToMain() {
        // showIfNeeded returning true means the intro was opened in place of the main screen.
        if (!IntroActivity.showIfNeeded(this)) {
            MainActivity.start(this);
        }
        finish();
    }

}
