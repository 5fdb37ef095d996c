package app.zennorio.listener;

import app.zennorio.init.GamePresenter;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * 退出游戏监听器
 **/
public class GameExitListener implements CommonDialog.OnRightClickListener {

    public final ZennoRioActivity activity;

    public GameExitListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        // The presenter is obtained through the activity and must be a ZennoRioPresenter.
        GamePresenter zennoRioPresenter = activity.presenter;
        // Cleared before the toast is shown and the exit event is reported.
        zennoRioPresenter.isReleased = false;
        activity.installApk();
        EventReporter.reportEvent(1020);
    }
}
