package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import com.blankj.utilcode.util.AppUtils;

/**
 * Same body as AppCancelListener: the left button only calls AppUtils.exitApp().
 */
public final class DialogCancelListener implements CommonDialog.OnLeftClickListener {
    @Override
    public void onLeftClick() {
        AppUtils.exitApp();
    }
}
