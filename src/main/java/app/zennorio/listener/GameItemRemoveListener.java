package app.zennorio.listener;

import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;

import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.MultiOpenManager;

/**
 * The close mark of an account in the multi-open panel: after confirming, that background game is
 * stopped and its account leaves the panel.
 */
public class GameItemRemoveListener implements View.OnClickListener {
    public final ZennoRioActivity activity;
    public final int position;

    public GameItemRemoveListener(ZennoRioActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        DialogManager.showCloseBackgroundGameDialog(new CommonDialog.OnRightClickListener() {
            @Override
            public void onRightClick() {
                String uid = MemoryUidCache.getInstance().getUidAt(position);
                MultiOpenManager.getInstance().deleteMultiOpenSession(uid);
                MemoryUidCache.getInstance().removeUidAt(position);
                ZennoRioActivity.updateMultiOpenPanel(activity);
            }
        });
    }
}
