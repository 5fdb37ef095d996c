/*
 * Shows a non-cancelable dialog with the user's queue position, passed to the constructor and
 * formatted into the message. With the game-float feature off it offers only an exit button. With
 * it on, it chooses between launching the real game, installing, or showing progress. Only the
 * progress state registers on the bus and posts "start_download" with the value 5, then follows
 * "download_progress" until an event of 100 swaps in the install button and posts "install_apk".
 * Clicks launch the full game, exit the app or install the APK.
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

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import app.userinfo.UserInfoHolder;

/**
 * 等待队列弹窗
 */
public class QueueDialog extends Dialog implements View.OnClickListener {
    public ProgressBar progressBar;
    public TextView progressText;
    public View progressView;
    public View goInstallButton;
    public View goRealButton;
    public TextView contentText;
    public int lastProgress;
    public int queuePosition;

    public QueueDialog(Context context, int position) {
        super(context, R.style.CommonDialog);
        // Kept for onCreate, which puts it into either message variant.
        queuePosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_queue);

        progressView = findViewById(R.id.fl_progress);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        // Local only: made visible just when the feature is off.
        View exitButton = findViewById(R.id.tv_exit);

        contentText = findViewById(R.id.tv_content);
        goInstallButton = findViewById(R.id.tv_go_install);
        goRealButton = findViewById(R.id.tv_go_real);
        // Three states: an installed full game shows the real-game button, a finished download shows the
        // install button, and otherwise progress is shown.
        if (MicroApp.instance.isGameFloatEnabled()) {
            contentText.setText(StringUtils.getString(R.string.queue_content, queuePosition));
            if (MicroApp.instance.isFullGameInstalled()) {
                progressView.setVisibility(View.GONE);
                goRealButton.setVisibility(View.VISIBLE);
            } else if (MicroApp.instance.isDownloadComplete()) {
                progressView.setVisibility(View.GONE);
                goInstallButton.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressText.setText(StringUtils.getString(R.string.real_game_progress, "0%"));
                // Registers before posting start_download so this dialog is already listening when
                // progress events follow.
                BusUtils.register(this);
                BusUtils.post("start_download", 5);
            }
        } else {
            contentText.setText(StringUtils.getString(R.string.queue_content_not_download, queuePosition));
            exitButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
        // Listeners are attached to all three buttons whatever their visibility, and hidden ones
        // cannot be tapped.
        exitButton.setOnClickListener(this);
        goInstallButton.setOnClickListener(this);
        goRealButton.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_real:
                AppUtils.launchApp(UserInfoHolder.instance.getParserPkgName());
                break;
            case R.id.tv_exit:
                AppUtils.exitApp();
                break;
            // Shares the install action with the install button.
            case R.id.tv_progress:
            case R.id.tv_go_install:
                AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
                break;
        }

    }

    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        LogUtils.a("--ForceDownloadDialog progress=" + progress + ", lastProgress=" + lastProgress);
        //下载完成才显示安装提示弹窗，下载中就不需要显示了，要显示就只显示下载进度
        if (progress >= lastProgress) {
            lastProgress = progress;
            progressText.setText(StringUtils.getString(R.string.real_game_progress, progress + "%"));
            progressBar.setProgress(progress);
        }
        // At exactly 100 the progress area is replaced with the install button and install_apk is
        // posted, which starts the install.
        if (progress == 100) {
            goInstallButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            BusUtils.post("install_apk");
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusUtils.unregister(this);
    }
}
