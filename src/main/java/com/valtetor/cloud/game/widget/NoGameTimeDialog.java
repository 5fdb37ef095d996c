/*
 * Shows a non-cancelable dialog for when there is no game time, with layout and buttons chosen
 * from the game-float feature and the full-game state read from MicroApp. With the feature off
 * there is only an exit button. Between onCreate and dismiss it follows "download_progress"
 * events. At 100 it either hands over to DialogManager's install dialog and closes, or, when
 * install is automatic, posts "install_apk" and switches to install and exit buttons. show marks
 * MicroApp as initialized only when the feature is on, then closes other managed dialogs.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import app.zennorio.ui.DialogManager;

/**
 * 没有游戏时长弹窗
 */
public class NoGameTimeDialog extends Dialog implements View.OnClickListener {
    public TextView progressText;
    public ProgressBar progressBar;
    public RelativeLayout progressView;
    public View buttonView;
    public TextView leftButton;
    public TextView rightButton;
    public int lastProgress;

    public NoGameTimeDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_game_time);
        BusUtils.register(this);
        getWindow().setDimAmount(.6f);

        setCancelable(false);
        TextView msg = findViewById(R.id.tv_msg);
        progressView = findViewById(R.id.progress_view);
        // The progress and button areas both start hidden, and each branch below reveals only what
        // its state needs.
        progressView.setVisibility(View.GONE);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        buttonView = findViewById(R.id.btn_view);
        buttonView.setVisibility(View.GONE);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Three states: full game installed, download finished, or still downloading. onClick re-checks
        // the same conditions, so the left button acts on the current state, not the one at
        // creation.
        if (MicroApp.instance.isGameFloatEnabled()) {
            //1.更新
            if (MicroApp.instance.isFullGameInstalled()) {
                // Full game installed: confirm launches it and exit closes the app.
                buttonView.setVisibility(View.VISIBLE);
                msg.setText(StringUtils.getString(R.string.dialog_confirm_in));
                leftButton.setText(StringUtils.getString(R.string.confirm));
                rightButton.setText(StringUtils.getString(R.string.exit));
            } else {
                //2.安装提示弹窗
                if (MicroApp.instance.isDownloadComplete()) {
                    buttonView.setVisibility(View.VISIBLE);
                    // Download finished: the message is hidden and the left button installs.
                    msg.setVisibility(View.GONE);
                    leftButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));
                    rightButton.setText(StringUtils.getString(R.string.exit));
                }
                //3.开启下载
                else {
                    //下载进度
                    progressView.setVisibility(View.VISIBLE);
                    progressText.setText(StringUtils.getString(R.string.dialog_update_progress, "0%"));
                }
            }
        } else {
            // Feature off: a single exit button in the left slot, with everything else hidden.
            buttonView.setVisibility(View.VISIBLE);
            leftButton.setText(StringUtils.getString(R.string.exit));
            rightButton.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
        }
    }

    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        LogUtils.a("--ForceDownloadDialog progress=" + progress + ", lastProgress=" + lastProgress);
        // Skips the update while the bar is not bound yet.
        if (progressBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
            //下载完成才显示安装提示弹窗，下载中就不需要显示了，要显示就只显示下载进度
            if (progress >= lastProgress) {
                lastProgress = progress;
                progressText.setText(StringUtils.getString(R.string.dialog_update_progress, progress + "%"));
            }

            if (progress == 100) {
                //手动安装
                if (!UserInfoHolder.instance.isAutomaticInstall()) {
                    // Manual install: the separate install dialog takes over, and dismiss
                    // unregisters this one so later events are not handled here.
                    DialogManager.showInstallDialog();
                    dismiss();
                }
                //自动安装
                else {
                    // Automatic install: posts install_apk and shows the same install and exit
                    // buttons as the download-finished state.
                    BusUtils.post("install_apk");
                    buttonView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    leftButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));
                    rightButton.setText(StringUtils.getString(R.string.exit));
                }
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusUtils.unregister(this);
    }

    @Override
    public void show() {
        if (MicroApp.instance.isGameFloatEnabled()) {
            // Unlike GeneralForceDownloadDialog, this sets the flag only when the feature is on.
            MicroApp.instance.hasInitialized = true;
        }
        DialogManager.dismissAllDialogs();
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                if (MicroApp.instance.isGameFloatEnabled()) {
                    //1.更新
                    if (MicroApp.instance.isFullGameInstalled()) {
                        // Launches the app whose package name comes from the user info.
                        AppUtils.launchApp(UserInfoHolder.instance.getParserPkgName());
                    } else {
                        //2.安装提示弹窗
                        if (MicroApp.instance.isDownloadComplete()) {
                            // Event 1041 is reported before each install attempt.
                            EventReporter.reportEvent(1041);
                            AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
                        }
                        //3.开启下载
                        else {
                            // Still downloading: the click posts install_apk, which asks the activity
                            // to install the APK.
                            BusUtils.post("install_apk");
                        }
                    }
                } else {
                    // Feature off: the left button is the lone exit button.
                    AppUtils.exitApp();
                }
                break;
            case R.id.tv_right:
                if (MicroApp.instance.isGameFloatEnabled()) {
                    if (MicroApp.instance.isDownloadComplete()) {
                        // Event 1042 is reported only when the download is finished. Exit happens
                        // in every case.
                        EventReporter.reportEvent(1042);
                    }
                }
                // Dismiss runs before exit so the bus registration is released.
                dismiss();
                AppUtils.exitApp();
                break;
        }
    }
}
