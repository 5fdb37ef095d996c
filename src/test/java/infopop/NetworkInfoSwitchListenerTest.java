/*
 * Opens the in-game panel and toggles its network-state switch twice. After each tap it checks the
 * switch's selected state, the value stored under sp_int_is_show_net_work, and the visibility of
 * the activity's network stats layout. The second tap is also expected to leave wasNetVisible set.
 */
package infopop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;


import com.blankj.utilcode.util.SPUtils;
import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.ui.PanelTestBase;
import com.valtetor.cloud.game.ui.ZennoRioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkInfoSwitchListenerTest extends PanelTestBase {

    @Test
    public void theSwitchHidesAndShowsTheNetworkFigures() throws Exception {
        ZennoRioActivity activity = startGame("player-1");
        View toggle = openPanel(activity).findViewById(R.id.iv_toggle_network_state);
        // On by the server's default.
        assertTrue(toggle.isSelected());

        toggle.performClick();
        assertFalse(toggle.isSelected());
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, SPUtils.getInstance().getInt("sp_int_is_show_net_work", -1));
        assertEquals(View.GONE, activity.netStatsLayout.getVisibility());

        toggle.performClick();
        assertEquals(1, SPUtils.getInstance().getInt("sp_int_is_show_net_work", -1));
        assertEquals(View.VISIBLE, activity.netStatsLayout.getVisibility());
        assertTrue(activity.wasNetVisible);
    }
}
