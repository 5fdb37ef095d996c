package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import app.userinfo.UserInfoHolder;

import com.blankj.utilcode.util.AppUtils;

/**
 * Calls AppUtils.launchApp with the parser package name, then closes every tracked dialog.
 */
public final class ConfirmRelaunchListener implements CommonDialog.OnRightClickListener {
    @Override
    public void onRightClick() {
        AppUtils.launchApp(UserInfoHolder.instance.getParserPkgName());
        DialogManager.dismissAllDialogs();
    }
}
