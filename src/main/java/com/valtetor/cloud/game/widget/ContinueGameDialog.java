package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetor.cloud.game.MicroApp;
import com.netease.wdsky.gmc.R;

import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import app.zennorio.ui.ContinueGameConfirmDialog;

import d.c.a.a.a_2;
import d.c.a.a.e_2;
import d.c.a.a.p;

public abstract class ContinueGameDialog extends Dialog implements View.OnClickListener {


    public TextView rightButton;
    public TextView titleView;
    public TextView messageView;
    public TextView leftButton;
    public boolean installed;

    public ContinueGameDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        e_2.b_2.a.c(this);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_left) {
            p prefUtil = p.a();
            int showInstalledGuideCount = prefUtil.a("sp_installed_show_guide_count", 0);
            int showDownloadedGuideCount = prefUtil.a("sp_downloaded_show_guide_count", 0);
            // Count how often this dialog was declined
            if (installed) {
                showInstalledGuideCount++;
                prefUtil.b("sp_installed_show_guide_count", showInstalledGuideCount);
            } else {
                showDownloadedGuideCount++;
                prefUtil.b("sp_downloaded_show_guide_count", showDownloadedGuideCount);
            }
            ((ContinueGameConfirmDialog) this).continueListener.onRightClick();
            dismiss();
        } else if (vId == R.id.tv_right) {
            if (installed) {
                a_2.f(UserInfoHolder.instance.getParserPkgName());
            } else {
                EventReporter.reportEvent(1001);
                a_2.d(a_2.b(UserInfoHolder.instance.getDownloadUrl()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        e_2.b_2.a.b(this);
        getWindow().setDimAmount(0.6f);
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        installed = MicroApp.instance.needsVersionUpdate();

        if (installed) {
            //应用已安装
            titleView.setVisibility(View.GONE);
            messageView.setText(a_2.a(R.string.dialog_title_continue_game_installed));
            leftButton.setText(a_2.a(R.string.dialog_btn_continue_play));
            rightButton.setText(a_2.a(R.string.confirm));
        } else {
            titleView.setText(a_2.a(R.string.dialog_title_install));
            messageView.setText(a_2.a(R.string.dialog_exit_desc));
            leftButton.setText(a_2.a(R.string.dialog_btn_continue_game));
            rightButton.setText(a_2.a(R.string.dialog_btn_install_apk));
        }
    }

}
