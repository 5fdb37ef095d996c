package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import b.s.t;

import com.netease.wdsky.gmc.R;

import d.c.a.a.a_2;
import d.c.a.a.e_2;
import d.c.a.a.j;
import d.c.a.a.u;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;

import java.io.File;

/**
 * 检查更新弹窗
 */
public class UpdateDialog extends Dialog {

    public final String apkPath;

    public ProgressBar progressBar;
    public TextView progressText;
    public View progressLayout;
    public View installButton;

    public int lastProgress;

    public UpdateDialog(Context context, String apkPath) {
        super(context);
        this.apkPath = apkPath;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Paired with the call made in onCreate.
        e_2.b_2.a.c(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        e_2.b_2.a.b(this);

        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        progressLayout = findViewById(R.id.rl_progress);
        installButton = findViewById(R.id.tv_install);

        progressText.setText(a_2.a(R.string.dialog_update_progress, new Object[]{"0%"}));

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hash is checked again on tap because the file may change after progress
                // reaches 100. On mismatch, the file is deleted, and the event and toast are
                // produced only if the delete succeeds.
                String realMd5 = t.g(apkPath);
                if (realMd5.equalsIgnoreCase(UserInfoHolder.instance.getVersionMd5())) {
                    EventReporter.reportEvent(5002);
                    a_2.d(apkPath);
                } else {// verify failed
                    File apkFile = new File(apkPath);
                    if (apkFile.exists() && apkFile.delete()) {
                        EventReporter.reportEvent(5004);
                        u.a(a_2.a(R.string.toast_update_md5_fail));
                    }
                }
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void receiveDownloadProgress(int progress) {
        j.a(new Object[]{"--UpdateDialog progress=" + progress + ", lastProgress=" + lastProgress});
        // progressBar is null until onCreate, so progress reported earlier is dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The bar follows every value, but the text only rises. For example, 40 then 35 leaves
            // the text at 40%.
            if (progress >= lastProgress) {
                lastProgress = progress;
                progressText.setText(a_2.a(R.string.dialog_update_progress, new Object[]{progress + "%"}));
            }
            // install
            if (progress == 100) {
                String realMd5 = t.g(apkPath);
                if (realMd5.equalsIgnoreCase(UserInfoHolder.instance.getVersionMd5())) {
                    progressLayout.setVisibility(View.GONE);
                    installButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
