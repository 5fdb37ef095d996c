/*
 * Drives the floating ball's panel through a full open and close cycle, using the startGame and
 * openPanel helpers of PanelTestBase. The popup is read from the shared InfoNewPopUtils holder.
 * While it shows, the test checks the selected tab, which function page is visible, the quality
 * grid, the dimmed window and the hidden ball. After switching to the on-hook tab, it dismisses
 * the popup and runs the main looper. It then expects the window alpha restored and the ball
 * shown, so a second open works.
 */
package app.zennorio.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;


import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.ui.PanelTestBase;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionPanelClickListenerTest extends PanelTestBase {

    @Test
    public void theBallOpensThePanelOnTheBaseFunctions() throws Exception {
        ZennoRioActivity activity = startGame("player-1");

        View popView = openPanel(activity);

        PopupWindow popup = InfoNewPopUtils.Holder.INSTANCE.popupWindow;
        assertTrue(popup.isShowing());
        assertTrue(popView.findViewById(R.id.scv_base).isSelected());
        assertEquals(View.VISIBLE, popView.findViewById(R.id.fun_base).getVisibility());
        assertEquals(View.GONE, popView.findViewById(R.id.fun_hooking).getVisibility());
        // One quality item per resolution the SDK offers.
        assertEquals(3, ((ViewGroup) popView.findViewById(R.id.gl_quality)).getChildCount());
        // An alpha below 1 means the activity behind the panel is dimmed while the panel shows.
        assertTrue(activity.getWindow().getAttributes().alpha < 1f);
        assertEquals(View.INVISIBLE, activity.floatBallView.getVisibility());
        // The on-hook tab shows its page.
        popView.findViewById(R.id.scv_hooking).performClick();
        assertEquals(View.VISIBLE, popView.findViewById(R.id.fun_hooking).getVisibility());
        assertEquals(View.GONE, popView.findViewById(R.id.fun_base).getVisibility());

        popup.dismiss();
        // Running the main looper lets work queued by the dismissal finish before the window and
        // the ball are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        // The ball is back and opens the panel again.
        assertEquals(View.VISIBLE, activity.floatBallView.getVisibility());
        openPanel(activity);
        assertTrue(popup.isShowing());
    }
}
