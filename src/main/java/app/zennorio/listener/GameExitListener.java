package app.zennorio.listener;

import app.net.api.EventReporter;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * The confirm button of the install dialog: the flag set while the dialog is up is cleared and
 * the APK is installed.
 **/
public class GameExitListener implements CommonDialog.OnRightClickListener {

    public final ZennoRioActivity activity;

    public GameExitListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        // Cleared before the install starts and event 1020 is reported.
        activity.presenter.isReleased = false;
        activity.installApk();
        EventReporter.reportEvent(1020);
    }
}
