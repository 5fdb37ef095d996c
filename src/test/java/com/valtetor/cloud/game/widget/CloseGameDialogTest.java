/*
 * Fills MemoryUidCache with three uids and marks one as the device's current uid. It then opens
 * CloseGameDialog in multi-open mode and taps a cell of its game grid. The callback records the
 * kept uid and a copy of the close list, so the test can check the pick, the list handed on, and
 * that the tap dismisses the dialog.
 */
package com.valtetor.cloud.game.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridLayout;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.DeviceInfo;
import app.zennorio.ui.MemoryUidCache;

import com.netease.wdsky.gmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turning multi-open off: the player picks the game to keep (the one in use is marked) and the
 * others are handed on to be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseGameDialogTest {

    @Test
    public void theChosenGameIsKeptAndTheOthersClosed() {
        MemoryUidCache cache = MemoryUidCache.getInstance();
        // The cache is a singleton, so entries left by earlier tests are cleared before the three
        // are added.
        cache.uids.clear();
        cache.uids.addAll(Arrays.asList("player-a", "player-b", "player-c"));
        UserInfoHolder.instance.setUserInfo(null);
        // This matches the second uid, so the second grid cell is the one expected to start
        // selected.
        DeviceInfo.uid = "player-b";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> chosen = new ArrayList<>();

        CloseGameDialog dialog = new CloseGameDialog(activity, CloseGameDialog.MODE_MULTI_OPEN,
                (uid, closeList) -> {
                    chosen.add(uid);
                    chosen.add(new ArrayList<>(closeList));
                });
        dialog.show();
        GridLayout grid = dialog.findViewById(R.id.gl_game);

        assertEquals(3, grid.getChildCount());
        assertFalse(grid.getChildAt(0).isSelected());
        assertTrue(grid.getChildAt(1).isSelected());
        assertFalse(grid.getChildAt(2).isSelected());
        grid.getChildAt(2).performClick();
        // Tapping player-c keeps it and hands on player-a and player-b in cache order, the current
        // uid included.
        assertEquals(Arrays.asList("player-c", Arrays.asList("player-a", "player-b")), chosen);
        assertFalse(dialog.isShowing());
    }
}
