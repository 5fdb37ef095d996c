package app.cloud.game.client.listener;

import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

/**
 * The on-screen back button does what the back key does.
 */
public class BackClickListener implements View.OnClickListener {
    public final ZennoRioActivity activity;

    public BackClickListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
