/*
 * Taps another quality cell in the panel's gl_quality grid and checks the switch flow.
 * isSwitchingResolution is set while the switch runs and cleared once the looper has run. The
 * selection then moves to the tapped cell, and resolutionMap remembers the choice for the current
 * account.
 */
package infopop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.userinfo.UserInfoHolder;

import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.ui.PanelTestBase;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResolutionClickListenerTest extends PanelTestBase {

    @Test
    public void aQualityTapSwitchesTheStreamAndMovesTheSelection() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        View popView = openPanel(activity);
        View grid = popView.findViewById(R.id.gl_quality);
        // Cells are found by their tag; the cell tagged "1" is the one selected when the game
        // starts.
        View current = grid.findViewWithTag("1");
        View lower = grid.findViewWithTag("2");
        assertTrue(current.isSelected());

        lower.performClick();
        // A second tap while the SDK switches is not sent.
        assertTrue(InfoNewPopUtils.Holder.INSTANCE.isSwitchingResolution);
        // Idling lets the switch complete, so the flag clears and the selection moves.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(lower.isSelected());
        assertFalse(current.isSelected());
        assertFalse(InfoNewPopUtils.Holder.INSTANCE.isSwitchingResolution);
        assertEquals("2", InfoNewPopUtils.Holder.INSTANCE.resolutionMap.get(UserInfoHolder.instance.getAccount()));
    }
}
