package app.zennorio.listener;

import android.view.View;

/**
 * What TouchMoveLayout reports about its draggable children (the floating ball and the multi-open
 * button): a drag starts on a view, and a view settles on the left or right edge.
 */
public interface FloatViewListener {
    void onViewTouched(View view);

    void onViewSettled(View view, boolean snappedLeft);
}
