package com.valtetor.cloud.game.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import org.junit.Before;

/**
 * The function-panel tests: a game started to its first frame (InGameTestBase), and its panel.
 */
public abstract class PanelTestBase extends InGameTestBase {

    @Before
    public void setUpPanel() {
        // The panel is one for the process; the panel of an earlier test belongs to its activity.
        InfoNewPopUtils.Holder.INSTANCE.popupWindow = null;
    }

    /**
     * Taps the floating ball; returns the panel's view.
     */
    public static View openPanel(ZennoRioActivity activity) {
        activity.floatBallView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return InfoNewPopUtils.Holder.INSTANCE.popupWindow.getContentView();
    }
}
