/*
 * Shows an abstract, non-cancelable dialog with a countdown that starts at 60. The count is driven
 * by integers on the BusUtils "net_unavailable_progress" tag, received from onCreate until dismiss
 * unregisters the dialog. The shown count only ever decreases, and at 0 the dialog may retry
 * through its wrapper before closing itself. show first closes the other dialogs DialogManager
 * tracks.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.NetUnavailableDialogWrapper;

/**
 * 无网络弹窗
 */
public abstract class NetUnavailableDialog extends Dialog {

    public TextView countText;
    /**
     * Starting count shown in onCreate, and the ceiling for later updates.
     */
    public int secondsLeft = 60;

    public NetUnavailableDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_unavailable);
        BusUtils.register(this);
        getWindow().setDimAmount(.6f);

        setCancelable(false);
        countText = findViewById(R.id.tv_progress);
        countText.setText(String.valueOf(secondsLeft));
    }

    @BusUtils.Bus(tag = "net_unavailable_progress", threadMode = BusUtils.ThreadMode.MAIN)
    public void receiveCountDownTimer(int progress) {
        LogUtils.a("--NetUnavailableDialog progress=" + progress + ", lastProgress=" + secondsLeft);
        // Only values at or below the current count are applied: with 45 shown, an event of 50 is
        // ignored.
        if (progress <= secondsLeft) {
            secondsLeft = progress;
            countText.setText(String.valueOf(secondsLeft));
        }
        if (progress == 0) {
            // At zero, retry through the callback if the network is still down, then dismiss in
            // every case. The retry path requires this instance to be a NetUnavailableDialogWrapper.
            if (!NetworkUtils.isConnected()) {
                ((NetUnavailableDialogWrapper) this).retryListener.onRightClick();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters so no more countdown events reach the dialog after it closes.
        BusUtils.unregister(this);
    }

    @Override
    public void show() {
        DialogManager.dismissAllDialogs();
        super.show();
    }
}
