package app.zennorio.listener;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * The cancel button of the install dialog: the game goes on without installing, so the flag set
 * while the dialog is up is cleared.
 */
public class InstallCancelListener implements CommonDialog.OnLeftClickListener {
    public final ZennoRioActivity activity;

    public InstallCancelListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.presenter.isReleased = false;
    }
}
