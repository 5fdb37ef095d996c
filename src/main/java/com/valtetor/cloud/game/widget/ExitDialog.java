/*
 * Exit prompt whose texts and right-button action depend on whether the floating game is enabled,
 * whether storage ran out, and whether the full game is installed or its download has finished.
 * onCreate picks one of four sets of texts and, while the download is still running, posts
 * start_download. receiveDownloadProgress then listens on the download_progress tag until progress
 * reaches 100, when it closes the dialog and starts installation. The left button always reports
 * 2009, dismisses and calls exitListener on ExitConfirmDialog, which requires this object to be
 * that subclass. The BusUtils registration made in onCreate is undone in dismiss.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.netease.wdsky.gmc.R;

import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.ExitConfirmDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

public abstract class ExitDialog extends Dialog implements View.OnClickListener {


    public TextView rightButton;
    public TextView titleView;
    public TextView messageView;
    public TextView leftButton;
    /**
     * Highest progress value received so far; starts at 0.
     */
    public int lastProgress;
    public ImageView closeButton;
    /**
     * Storage-full case; with the floating game enabled, it takes precedence over the installed
     * and download checks.
     */
    public boolean noSpace;

    public ExitDialog(Context context, boolean noSpace) {
        super(context, R.style.CommonDialog);
        this.noSpace = noSpace;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering stops further download_progress callbacks to this dialog.
        BusUtils.unregister(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch below dismisses and then calls exitListener; only the conditions differ.
        if (id == R.id.tv_left) {
            EventReporter.reportEvent(2009);
            if (MicroApp.instance.isGameFloatEnabled()) {
                if (noSpace) {
                    dismiss();
                    ((ExitConfirmDialog) this).exitListener.onRightClick();
                } else {
                    if (MicroApp.instance.isFullGameInstalled()) {
                        dismiss();
                        ((ExitConfirmDialog) this).exitListener.onRightClick();
                    } else {
                        if (MicroApp.instance.isDownloadComplete()) {
                            dismiss();
                            ((ExitConfirmDialog) this).exitListener.onRightClick();
                        } else {
                            dismiss();
                            ((ExitConfirmDialog) this).exitListener.onRightClick();
                        }
                    }
                }
            } else {
                dismiss();
                ((ExitConfirmDialog) this).exitListener.onRightClick();
            }
        } else if (id == R.id.tv_right) {
            // Reports 2008 in every branch except the downloaded one, which reports 1001 instead.
            if (MicroApp.instance.isGameFloatEnabled()) {
                if (noSpace) {
                    EventReporter.reportEvent(2008);
                    dismiss();
                } else {
                    if (MicroApp.instance.isFullGameInstalled()) {
                        EventReporter.reportEvent(2008);
                        // Launches without dismissing, so the dialog remains after the game opens.
                        AppUtils.launchApp(UserInfoHolder.instance.getParserPkgName());
                    } else {
                        if (MicroApp.instance.isDownloadComplete()) {
                            // 应用已下载，安装应用
                            EventReporter.reportEvent(1001);
                            // Starts the installer from the file derived from the download URL and
                            // keeps the dialog open.
                            AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
                        } else {
                            EventReporter.reportEvent(2008);
                            // Still downloading: the right button, labelled cancel, only closes
                            // the dialog, and progress events stop with it.
                            dismiss();
                        }
                    }
                }
            } else {
                EventReporter.reportEvent(2008);
                dismiss();
            }
        } else if (id == R.id.iv_dialog_close) {
            // The close icon only dismisses; onCreate makes it visible only in the downloaded
            // case.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        BusUtils.register(this);
        getWindow().setDimAmount(0.6f);
        // The back key does not cancel; one of the buttons or the close icon has to be used.
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeButton = findViewById(R.id.iv_dialog_close);
        closeButton.setOnClickListener(this);

        if (MicroApp.instance.isGameFloatEnabled()) {
            // Same texts as the float-disabled branch at the end.
            if (noSpace) {
                titleView.setText(StringUtils.getString(R.string.dialog_exit_no_space_desc));
                messageView.setVisibility(View.GONE);
                leftButton.setText(StringUtils.getString(R.string.dialog_btn_exit));
                rightButton.setText(StringUtils.getString(R.string.dialog_exit_btn_continue));
            } else {
                if (MicroApp.instance.isFullGameInstalled()) {
                    // 已安装
                    titleView.setText(StringUtils.getString(R.string.dialog_confirm_in));
                    messageView.setVisibility(View.GONE);
                    leftButton.setText(StringUtils.getString(R.string.cancel));
                    rightButton.setText(StringUtils.getString(R.string.confirm));
                } else if (MicroApp.instance.isDownloadComplete()){
                    // 已下载
                    titleView.setText(StringUtils.getString(R.string.dialog_title_install));
                    messageView.setText(StringUtils.getString(R.string.dialog_exit_desc));
                    leftButton.setText(StringUtils.getString(R.string.dialog_btn_exit));
                    rightButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));

                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    // 正在下载
                    BusUtils.post("start_download", 4);
                    long appSize = UserInfoHolder.instance.getAppSize();
                    int downloadedPercent = 0;
                    if (appSize > 0) {
                        downloadedPercent = (int) (FileUtils.getFileLength(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl())) * 100 / appSize);
                    }
                    // The message is a fixed string; progress arrives through
                    // receiveDownloadProgress.
                    messageView.setText(StringUtils.getString(R.string.dialog_msg_downloading));

                    titleView.setText(StringUtils.getString(R.string.dialog_title_downloading));
                    // In this state the left button exits as in every other state, and the right
                    // one, labelled cancel, reports 2008 and dismisses.
                    leftButton.setText(StringUtils.getString(R.string.exit));
                    rightButton.setText(StringUtils.getString(R.string.cancel));
                }
            }
        } else {
            titleView.setText(StringUtils.getString(R.string.dialog_exit_no_space_desc));
            messageView.setVisibility(View.GONE);
            leftButton.setText(StringUtils.getString(R.string.dialog_btn_exit));
            rightButton.setText(StringUtils.getString(R.string.dialog_exit_btn_continue));
        }
    }

    /**
     * BusUtils calls this on the main thread for each download_progress post while this dialog is
     * registered, that is, between onCreate and dismiss.
     */
    @BusUtils.Bus(tag = "download_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        // lastProgress only moves up: 40 followed by 35 leaves it at 40. The null check covers
        // events that arrive after registration in onCreate but before the view is assigned.
        if (progress >= lastProgress) {
            lastProgress = progress;
            if (messageView != null) {
                messageView.setText(StringUtils.getString(R.string.dialog_msg_downloading));
            }
        }

        // 下载进度完成
        if (progress == 100) {
            // Completion is handled even when lastProgress was not updated. Dismiss also
            // unregisters, so no later events arrive; then the automatic-install setting decides
            // whether install is requested over the bus or offered through the install dialog.
            dismiss();
            if (UserInfoHolder.instance.isAutomaticInstall()) {
                BusUtils.post("install_apk");
            } else {
                DialogManager.showInstallDialog();
            }
        }
    }
}
