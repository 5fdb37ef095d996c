/*
 * Offers the player either to keep playing or to move to the full game. When the full game is
 * installed, the right button launches it; otherwise it installs the downloaded package. The
 * installed state is read once in onCreate and chooses both the texts and the click behaviour. The
 * left button counts each decline per case in shared preferences and calls continueListener on
 * ContinueGameConfirmDialog, which requires this object to be that subclass. The dialog registers
 * with BusUtils in onCreate and unregisters in dismiss.
 */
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

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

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
        BusUtils.unregister(this);
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_left) {
            // Both counts default to 0 and only the counter for the current case grows; a second
            // decline while installed stores 2 under the installed key.
            SPUtils prefUtil = SPUtils.getInstance();
            int showInstalledGuideCount = prefUtil.getInt("sp_installed_show_guide_count", 0);
            int showDownloadedGuideCount = prefUtil.getInt("sp_downloaded_show_guide_count", 0);
            // Count how often this dialog was declined
            if (installed) {
                showInstalledGuideCount++;
                prefUtil.put("sp_installed_show_guide_count", showInstalledGuideCount);
            } else {
                showDownloadedGuideCount++;
                prefUtil.put("sp_downloaded_show_guide_count", showDownloadedGuideCount);
            }
            ((ContinueGameConfirmDialog) this).continueListener.onRightClick();
            // Dismiss follows the listener call, so the listener runs while the dialog is still
            // showing.
            dismiss();
        } else if (vId == R.id.tv_right) {
            // The right button never dismisses, so the dialog stays up while the game launches or
            // the installer opens.
            if (installed) {
                AppUtils.launchApp(UserInfoHolder.instance.getParserPkgName());
            } else {
                // Event 1001 is reported just before the install request, as in ExitDialog.
                EventReporter.reportEvent(1001);
                // Installs from the file path derived from the stored download URL.
                AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        BusUtils.register(this);
        getWindow().setDimAmount(0.6f);
        // The back key does not cancel; the dialog closes only through the left button.
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        installed = MicroApp.instance.isFullGameInstalled();

        // The installed case hides the title and sets only the message and button texts.
        if (installed) {
            //应用已安装
            titleView.setVisibility(View.GONE);
            messageView.setText(StringUtils.getString(R.string.dialog_title_continue_game_installed));
            leftButton.setText(StringUtils.getString(R.string.dialog_btn_continue_play));
            rightButton.setText(StringUtils.getString(R.string.confirm));
        } else {
            titleView.setText(StringUtils.getString(R.string.dialog_title_install));
            messageView.setText(StringUtils.getString(R.string.dialog_exit_desc));
            leftButton.setText(StringUtils.getString(R.string.dialog_btn_continue_game));
            rightButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));
        }
    }

}
