/*
 * Tells the user that a downloaded package failed its check and offers a retry. The retry resets
 * the download state and notifies the wrapper's confirm listener. show first closes the other
 * dialogs through DialogManager, then counts each showing in a stored preference.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.VerifyFailDialogWrapper;

/**
 * 安装包校验失败弹窗
 */
public abstract class VerifyFailDialog extends Dialog implements View.OnClickListener {

    public VerifyFailDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusUtils.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verify_fail);
        BusUtils.register(this);
        getWindow().setDimAmount(0.6f);
        setCancelable(false);

        TextView tvRetry = findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(this);
    }

    @Override
    public void show() {
        DialogManager.dismissAllDialogs();
        super.show();
        SPUtils prefs = SPUtils.getInstance();
        // Each showing adds one to the stored count, which starts from 0 when unset.
        prefs.put("sp_downloaded_verify_fail_retry_count",
                prefs.getInt("sp_downloaded_verify_fail_retry_count", 0) + 1);
    }

    @Override
    public void onClick(View v) {
        MicroApp.instance.resetDownloadState();
        ((VerifyFailDialogWrapper) this).confirmListener.onRightClick();
        dismiss();
    }

}
