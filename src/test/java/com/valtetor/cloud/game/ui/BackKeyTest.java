/*
 * Tests the activity's back-key handling on top of InGameTestBase, which starts a game and feeds
 * it SDK callbacks. A topPackage message naming another app shows the rotated back button; back
 * then returns to the game without a dialog and without finishing. When the game's own package
 * comes back on top, the button hides and back opens ExitConfirmDialog. The second test confirms
 * that dialog while a background multi-open account is set up. It checks what the exit clears and
 * that the account still gets a keep-alive request.
 */
package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.netease.wdsky.gmc.R;
import com.privilin.hmcp.HmcpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.zennorio.ui.ExitConfirmDialog;
import app.zennorio.ui.MemoryUidCache;

/**
 * The back key: back to the game from another app's screen in the cloud; otherwise the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest extends InGameTestBase {

    @Test
    public void backFromAnotherAppInTheCloudReturnsToTheGame() throws Exception {
        ZennoRioActivity activity = startGame(null);

        sdk(activity).onMessage(message("{\"topPackage\":\"com.android.settings\"}"));
        idleFor(100);
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertEquals(-90f, activity.backButton.getRotation(), 0f);

        activity.onBackPressed();

        assertEquals(View.GONE, activity.backButton.getVisibility());
        // Back clears the other-app state, so a later back press is handled as if in the game.
        assertFalse(activity.inOtherUi);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertFalse(activity.isFinishing());

        // Left again, and the game closes the other screen itself: back asks to exit.
        sdk(activity).onMessage(message("{\"topPackage\":\"com.android.settings\"}"));
        // The second message names the game's package, which leaves the other-app state without
        // any back press.
        sdk(activity).onMessage(message("{\"topPackage\":\"com.netease.sky\"}"));
        idleFor(100);
        assertEquals(View.GONE, activity.backButton.getVisibility());
        activity.onBackPressed();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmingTheExitDialogCleansUpAndFinishes() throws Exception {
        ZennoRioActivity activity = startGame(null);
        // A second account plays in the background (multi-open).
        MemoryUidCache cache = MemoryUidCache.getInstance();
        // Registers the second account the way the multi-open code keeps one: a listed uid, its
        // cloud id and its user id.
        cache.uids.add("second-account");
        cache.uidToCid.put("second-account", "cid-of-second");
        cache.uidToUserId.put("second-account", 42L);
        SPUtils.getInstance().put("sp_multi_open_switch", true);
        SPUtils.getInstance().put("sp_multi_open_game_float_switch", true);
        // Earlier keep-alive bodies are counted so the one caused by the exit can be picked out.
        int renewals = backend.backend().received("/microCloud/multiOpen/onHook/start").size();

        activity.onBackPressed();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ExitConfirmDialog);
        // tv_left is the button that confirms the exit in this dialog.
        dialog.findViewById(R.id.tv_left).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(cache.uids.isEmpty());
        assertFalse(SPUtils.getInstance().getBoolean("sp_multi_open_switch"));
        assertFalse(SPUtils.getInstance().getBoolean("sp_multi_open_game_float_switch"));
        assertEquals("", HmcpManager.getInstance().getCloudId());
        // The background account's session is kept alive for when it is played again.
        backend.await(() -> backend.backend().received("/microCloud/multiOpen/onHook/start").size() > renewals);
        String renewal = backend.backend().received("/microCloud/multiOpen/onHook/start").get(renewals);
        assertTrue(renewal, renewal.contains("cid=cid-of-second") && renewal.contains("userId=42"));
    }
}
