/*
 * Shows the download progress of an update package, received over BusUtils, and offers to install
 * it once the file's MD5 matches the expected value from UserInfoHolder. onCreate binds the views
 * and registers for the "update_progress" tag, and dismiss unregisters it. The install button
 * checks the MD5 again before installing. On a mismatch it deletes the file and shows a toast.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;

import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;

import java.io.File;

/**
 * 检查更新弹窗
 */
public class UpdateDialog extends Dialog {

    /**
     * Path of the downloaded package; both MD5 checks and the install read this file.
     */
    public final String apkPath;

    public ProgressBar progressBar;
    public TextView progressText;
    public View progressLayout;
    public View installButton;

    /**
     * Highest progress shown so far; it keeps the label from going backwards.
     */
    public int lastProgress;

    public UpdateDialog(Context context, String apkPath) {
        super(context);
        this.apkPath = apkPath;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in onCreate, so the dialog stops receiving progress once it
        // is closed.
        BusUtils.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        BusUtils.register(this);

        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        progressLayout = findViewById(R.id.rl_progress);
        installButton = findViewById(R.id.tv_install);

        progressText.setText(StringUtils.getString(R.string.dialog_update_progress, "0%"));

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hash is computed again at tap time, so a file that changed after the
                // download finished is rejected.
                String realMd5 = FileUtils.getFileMD5ToString(apkPath);
                if (realMd5.equalsIgnoreCase(UserInfoHolder.instance.getVersionMd5())) {
                    EventReporter.reportEvent(5002);
                    AppUtils.installApp(apkPath);
                } else {// verify failed
                    File apkFile = new File(apkPath);
                    // The report and toast happen only if the file existed and was deleted.
                    if (apkFile.exists() && apkFile.delete()) {
                        EventReporter.reportEvent(5004);
                        ToastUtils.showShort(StringUtils.getString(R.string.toast_update_md5_fail));
                    }
                }
            }
        });

        // Neither the back key nor an outside tap closes the dialog, so closing it is left to
        // code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @BusUtils.Bus(tag = "update_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveDownloadProgress(int progress) {
        LogUtils.a("--UpdateDialog progress=" + progress + ", lastProgress=" + lastProgress);
        // Null until onCreate has bound the views, so earlier events are dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The bar takes every value, but the label only rises. After 40, a late 35 moves the
            // bar back but leaves the text at 40%.
            if (progress >= lastProgress) {
                lastProgress = progress;
                progressText.setText(StringUtils.getString(R.string.dialog_update_progress, progress + "%"));
            }
            // install
            if (progress == 100) {
                String realMd5 = FileUtils.getFileMD5ToString(apkPath);
                if (realMd5.equalsIgnoreCase(UserInfoHolder.instance.getVersionMd5())) {
                    progressLayout.setVisibility(View.GONE);
                    installButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
