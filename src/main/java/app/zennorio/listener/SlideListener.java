/*
 * Unlock listener for a slide view; it holds the ZennoRioActivity it acts on.
 */
package app.zennorio.listener;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.SlideView;

public class SlideListener implements SlideView.OnUnlockListener {
    public final ZennoRioActivity activity;

    public SlideListener(ZennoRioActivity activity) {
        this.activity = activity;
    }
}
