package app.zennorio.ui;

import com.blankj.utilcode.util.AppUtils;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * The exit button of the server-busy dialog: closes the app.
 */
public final class ServerBusyListener implements CommonDialog.OnRightClickListener {
    @Override
    public void onRightClick() {
        AppUtils.exitApp();
    }
}
