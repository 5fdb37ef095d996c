/*
 * Shows a non-cancelable download-progress dialog that starts from the share of the APK already on
 * disk. It then advances on BusUtils "download_progress" events, received from onCreate until
 * dismiss unregisters it. The left button exits the app and the right one finishes all activities.
 * The left button is made visible, and the progress hidden, only when the full game is installed
 * or the game-float feature is off. At 100 the dialog posts "install_apk", and show marks MicroApp
 * as initialized and closes other managed dialogs before appearing.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.netease.wdsky.gmc.R;

import java.io.File;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import app.userinfo.UserInfoHolder;
import app.zennorio.ui.DialogManager;

/**
 * 一般强制下载弹窗
 */
public class GeneralForceDownloadDialog extends Dialog implements View.OnClickListener {
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView rightButton;
    public int lastProgress;

    public GeneralForceDownloadDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general_force_download);
        BusUtils.register(this);
        getWindow().setDimAmount(.6f);

        setCancelable(false);

        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.pb_progress);
        View progressView = findViewById(R.id.fl_progress);

        // An app size of 0 or less skips the division, so the start stays at 0%.
        long appSize = UserInfoHolder.instance.getAppSize();
        int defaultProgress = 0;
        if (appSize > 0) {
            File file = FileUtils.getFileByPath(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
            // Multiplies before dividing so integer math keeps the percentage: 30,000,000 bytes of
            // 120,000,000 gives 3,000,000,000 / 120,000,000 = 25. The product is long, so it
            // cannot overflow int before the cast.
            defaultProgress = (int) (FileUtils.getLength(file) * 100 / appSize);
        }
        // Seeding lastProgress means events below the bytes already on disk are ignored: starting
        // at 25, an event of 10 changes nothing.
        lastProgress = defaultProgress;
        progressText.setText(StringUtils.getString(R.string.dialog_update_progress, defaultProgress + "%"));
        progressBar.setProgress(defaultProgress);
        rightButton = findViewById(R.id.tv_right);
        View leftButton = findViewById(R.id.tv_left);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        if (MicroApp.instance.isGameFloatEnabled()) {
            if (MicroApp.instance.isFullGameInstalled()) {
                progressView.setVisibility(View.INVISIBLE);
                leftButton.setVisibility(View.VISIBLE);
            } else {
                MicroApp.instance.isDownloadComplete();
            }
        } else {
            progressView.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        LogUtils.a("--ForceDownloadDialog progress=" + progress + ", lastProgress=" + lastProgress);
        //下载完成才显示安装提示弹窗，下载中就不需要显示了，要显示就只显示下载进度
        if (progress >= lastProgress) {
            // Text and bar both move only forward here, so the bar never steps back.
            lastProgress = progress;
            progressText.setText(StringUtils.getString(R.string.dialog_update_progress, progress + "%"));
            progressBar.setProgress(progress);
        }
        // At 100 install_apk is posted, which starts the install. No install button is shown by this dialog.
        if (progress == 100) {
            // Fires on every event equal to 100, including repeats.
            BusUtils.post("install_apk");
        }
    }

    @Override
    public void show() {
        // Set on every show, whether or not the game-float feature is on.
        MicroApp.instance.hasInitialized = true;
        DialogManager.dismissAllDialogs();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusUtils.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_left:
                // Left button: exits the whole app.
                AppUtils.exitApp();
                break;
            case R.id.tv_right:
                // Right button: finishes every activity through ActivityUtils.
                ActivityUtils.finishAllActivities(true);
                break;
        }
    }

}
