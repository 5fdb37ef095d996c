package app.cloud.game.client.listener;

import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

/**
 * The multi-open button opens or closes the panel of this device's accounts around it.
 */
public class MultiOpenClickListener implements View.OnClickListener {
    public final ZennoRioActivity activity;

    public MultiOpenClickListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.multiOpenButton.setSelected(!activity.multiOpenButton.isSelected());
        ZennoRioActivity.updateMultiOpenPanel(activity);
    }
}
