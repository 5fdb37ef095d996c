package app.cloud.game.client.listener;

import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.TouchMoveLayout;

import app.zennorio.listener.FloatViewListener;

/**
 * Follows the drags of TouchMoveLayout: the multi-open panel opens on the side away from the edge
 * the multi-open button settled on.
 */
public class DragViewTouchListener implements TouchMoveLayout.OnDragViewTouchedListener, FloatViewListener {
    public final ZennoRioActivity activity;

    public DragViewTouchListener(ZennoRioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTouched(View view) {
        // Nothing to do when a drag starts; the panel is redrawn where the button settles.
    }

    @Override
    public void onViewSettled(View view, boolean snappedLeft) {
        if (view == activity.floatBallView) {
            return;
        }
        // The tag tells updateMultiOpenPanel whether the panel opens to the right of the button.
        activity.multiOpenPanel.setTag(snappedLeft);
        // A null view is TouchMoveLayout's idle pass, which only reports the side.
        if (view != null) {
            ZennoRioActivity.updateMultiOpenPanel(activity);
        }
    }
}
