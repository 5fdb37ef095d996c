package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import app.userinfo.UserInfoHolder;

import d.c.a.a.a_2;

/**
 * Calls a_2.f with the parser package name, then closes every tracked dialog.
 */
public final class ConfirmRelaunchListener implements CommonDialog.OnRightClickListener {
    @Override
    public void onRightClick() {
        a_2.f(UserInfoHolder.instance.getParserPkgName());
        DialogManager.dismissAllDialogs();
    }
}
