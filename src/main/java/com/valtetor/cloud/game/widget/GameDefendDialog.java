/*
 * Shows a non-cancelable message whose text comes from the current user's info, with a default
 * string when that text is empty or no user info exists. With the game-float feature on, it
 * reflects the full-game download: no progress if the full game is installed, a full bar and an
 * install button if the download is finished, otherwise an event report and live progress. With
 * the feature off it shows only an exit button. Progress arrives on the BusUtils
 * "download_progress" tag, which reaches the dialog from onCreate until dismiss unregisters it,
 * and show first closes the other dialogs DialogManager tracks.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import app.zennorio.ui.DialogManager;

/**
 *防沉迷提示弹窗
 */
public class GameDefendDialog extends Dialog {
    public RelativeLayout progressView;
    public TextView actionButton;
    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Highest progress written to the text so far. The bar takes every value, but the text only
     * moves forward: after 40, an event of 35 moves the bar back while the text stays at 40%.
     */
    public int lastProgress;

    public GameDefendDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_defend);
        // Paired with the unregister in dismiss(), so the dialog stays registered on the bus
        // until it is dismissed.
        BusUtils.register(this);
        // Darkens whatever is behind the dialog to 60% dim.
        getWindow().setDimAmount(.6f);

        // The back key cannot close the dialog, so it only goes away through its buttons or a call
        // to dismiss.
        setCancelable(false);

        TextView msg = findViewById(R.id.tv_msg);
        progressView = findViewById(R.id.progress_view);
        actionButton = findViewById(R.id.tv_btn);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        // The text reads 0% until the first progress event arrives.
        progressText.setText(StringUtils.getString(R.string.dialog_update_progress, "0%"));
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        // With no user info, content is the empty string, so the default description below is
        // used.
        String content = userInfo == null ? "" : userInfo.getGameDefendDesc();
        if (!TextUtils.isEmpty(content)) {
            msg.setText(content);
        }
        //无文案的异常情况
        else {
            msg.setText(StringUtils.getString(R.string.dialog_title_game_defend_default_desc));
        }
        if (MicroApp.instance.isGameFloatEnabled()) {
            boolean isDownloadComplete = MicroApp.instance.isDownloadComplete();
            boolean fullGameInstalled = MicroApp.instance.isFullGameInstalled();
            // An installed full game takes precedence over download state. The progress area is
            // hidden and no button is shown.
            if (fullGameInstalled) {
                progressView.setVisibility(View.GONE);
            } else if (isDownloadComplete) {
                // The animated setProgress overload exists from API 24 (N). Older versions set the
                // value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(100, true);
                } else {
                    progressBar.setProgress(100);
                }
                showInstallButton();
            } else {
                // Download not finished: reports event 1007 and marks MicroApp as initialized. The
                // bar then moves only through receiveDownloadProgress.
                EventReporter.reportEvent(1007);
                MicroApp.instance.hasInitialized = true;
            }
        }
        else {
            // Feature off: the message and progress are hidden and the only control is a button
            // that exits the app.
            actionButton.setText(StringUtils.getString(R.string.exit));
            actionButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.exitApp();
                }
            });
        }
    }

    //防沉迷装机包下载
    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        LogUtils.a("--GameDefendDialog progress=" + progress + ", lastProgress=" + lastProgress);
        // Skips the update while the bar is not bound yet.
        if (progressBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(progress, true);
            } else {
                progressBar.setProgress(progress);
            }
            // Equal values still refresh the text, so repeated 100 events keep showing 100%.
            if (progress >= lastProgress) {
                lastProgress = progress;
                progressText.setText(StringUtils.getString(R.string.dialog_update_progress, progress + "%"));
            }
            // Only exactly 100 switches to the install button. Each further 100 event calls
            // showInstallButton again.
            if (progress == 100) {
                showInstallButton();
            }
        }
    }

    /**
     * Replaces the progress area with an install button. Each call also posts install_apk,
     * which starts the install.
     */
    public final void showInstallButton() {
        progressView.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs the APK stored at the path derived from the user's download URL.
                AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
            }
        });
        BusUtils.post("install_apk");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistered after the dismiss so no more progress events reach views that are no longer
        // shown.
        BusUtils.unregister(this);
    }

    @Override
    public void show() {
        DialogManager.dismissAllDialogs();
        super.show();
    }
}
