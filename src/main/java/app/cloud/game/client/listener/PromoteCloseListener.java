package app.cloud.game.client.listener;

import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

/**
 * The close button of the promotion banner hides it at once, so the timed hide has nothing left to do.
 */
public class PromoteCloseListener implements View.OnClickListener {
    public final ZennoRioActivity activity;

    public PromoteCloseListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.promoteDismissed = true;
        activity.promoteView.setVisibility(View.GONE);
    }
}
