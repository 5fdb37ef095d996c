package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import com.blankj.utilcode.util.AppUtils;

/**
 * The left-button action only calls AppUtils.exitApp(), the same as DialogCancelListener.
 */
public final class AppCancelListener implements CommonDialog.OnLeftClickListener {
    @Override
    public void onLeftClick() {
        AppUtils.exitApp();
    }
}
