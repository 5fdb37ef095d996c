package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

import shared.common.core.util.AppHelper;
import dialog.InstallCountDownTimer;
import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;

public class InstallDialog extends Dialog implements View.OnClickListener {
    public TextView rightButton;
    public CountDownTimer countDownTimer;

    public InstallDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_install);
        getWindow().setDimAmount(.6f);
        setCancelable(false);
        rightButton = findViewById(R.id.tv_right);
        rightButton.setOnClickListener(this);
        rightButton.setText(AppHelper.getString(R.string.dialog_btn_install_apk));
        // The countdown runs only when automatic install is off. It gets this dialog, a 3000 ms
        // total and a 1000 ms tick.
        if (!UserInfoHolder.instance.isAutomaticInstall()) {
            countDownTimer = new InstallCountDownTimer(this, 3 * 1000, 1000);
            countDownTimer.start();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer is null when automatic install is on. Cancelling here stops further ticks
        // after the dialog closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        EventReporter.reportEvent(1011);
        // The countdown is stopped before the install is started from the click.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        rightButton.setText(AppHelper.getString(R.string.dialog_btn_install_apk));
        AppHelper.installApk(AppHelper.getApkUri(UserInfoHolder.instance.getDownloadUrl()));
    }
}
