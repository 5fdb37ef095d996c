/*
 * Drives ZennoRioActivity through stream status callbacks, given as JSON strings to the SDK
 * callback of a started game, then checks which dialog ShadowDialog reports as latest and what it
 * shows. Each test starts its own game through startGame, sometimes with a named account whose
 * settings change the run. idleFor advances the main looper so that delayed work runs. Outcomes
 * are read from the dialog's text views, the activity's fields, HmcpManager's cloud id and
 * DialogManager.openDialogs. assertFinishDialogShown is the shared check for the game-over dialog.
 */
package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.netease.wdsky.gmc.R;
import com.privilin.hmcp.HmcpManager;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.GeneralForceDownloadDialog;
import com.valtetor.cloud.game.widget.NetUnavailableDialog;
import com.valtetor.cloud.game.widget.NoGameTimeDialog;
import com.valtetor.cloud.game.widget.QueueDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.zennorio.ui.DialogManager;

/**
 * What the stream's states show: queue, interruption, time up, network loss, server busy, game
 * over; and the web play mode.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamStateDialogsTest extends InGameTestBase {

    @Test
    public void queuePositionIsShown() throws Exception {
        ZennoRioActivity activity = startGame(null);

        // The queue message names 12 places ahead, so both the dialog text and activity.errorCode
        // are expected to carry that 12.
        sdk(activity).HmcpPlayerStatusCallback("{\"status\":13,\"data\":{\"queues\":[],\"message\":\"前面还有 12 人\"}}");
        // This advances the looper 100 ms so that the work the callback queued runs before the
        // dialog is read.
        idleFor(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QueueDialog);
        assertTrue(dialog.isShowing());
        // The message argument prints the actual text when the 12 is missing from it.
        assertTrue(text(dialog, R.id.tv_content), text(dialog, R.id.tv_content).contains("12"));
        assertEquals(12, activity.errorCode);

        // The next position replaces the dialog; the closed one is not kept.
        sdk(activity).HmcpPlayerStatusCallback("{\"status\":13,\"data\":{\"queues\":[],\"message\":\"前面还有 11 人\"}}");
        idleFor(100);
        assertEquals(Collections.singletonList(ShadowDialog.getLatestDialog()), DialogManager.openDialogs);
    }

    @Test
    public void anInterruptedGameOffersToContinue() throws Exception {
        ZennoRioActivity activity = startGame(null);

        // Status 11 is expected to stop the presenter and open a CommonDialog whose right button
        // reads as the begin-game string.
        sdk(activity).HmcpPlayerStatusCallback("{\"status\":11}");
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertEquals(string(R.string.dialog_long_time_no_input), text(dialog, R.id.tv_msg));
        assertEquals(string(R.string.begin_game), text(dialog, R.id.tv_right));
        assertTrue(activity.presenter.isStopped);

        // Continue: the stream plays again and the game reports being entered again.
        dialog.findViewById(R.id.tv_right).performClick();
        idleFor(100);
        // After the click, isStopped must be false again and the dialog must have closed.
        assertFalse(activity.presenter.isStopped);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theEndOfThePlayTimeShowsTheNoTimeDialog() throws Exception {
        // This account has 5 s of play left.
        ZennoRioActivity activity = startGame("short-play");

        // This covers the 5 s of remaining play plus 100 ms, so the timer's expiry has run before
        // the dialog is read.
        idleFor(5100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoGameTimeDialog);
        assertTrue(dialog.isShowing());
        assertEquals("", HmcpManager.getInstance().getCloudId());
    }

    @Test
    public void aLostNetworkCountsDownSixtySecondsThenEndsTheGame() throws Exception {
        ZennoRioActivity activity = startGame(null);

        // No idleFor follows, so the countdown has not ticked when its text is read.
        sdk(activity).HmcpPlayerStatusCallback("{\"status\":6}");
        // Read as the dialog opens: the first tick comes a frame later and, truncating, shows 59.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetUnavailableDialog);
        assertEquals("60", text(dialog, R.id.tv_progress));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clears the active network so that connectivity reads as absent for the rest of the
        // countdown.
        shadowOf(cm).setActiveNetworkInfo(null);

        idleFor(30000);
        int left = Integer.parseInt(text(dialog, R.id.tv_progress));
        // After 30 s of a 60 s countdown the value should be 30, or 29 when a tick truncates just
        // short of it.
        assertTrue(String.valueOf(left), left >= 29 && left <= 30);
        // Another 31 s brings the total to 61 s, past the end of the countdown, so the dialog must
        // be gone and the game ended.
        idleFor(31000);

        assertFalse(dialog.isShowing());
        assertEquals("", HmcpManager.getInstance().getCloudId());
        assertFinishDialogShown();
    }

    @Test
    public void aBusyServerOffersOnlyExit() throws Exception {
        ZennoRioActivity activity = startGame(null);

        // Status 100 with this error code is expected to open the server-busy dialog, whose
        // right-hand button offers only exit.
        sdk(activity).HmcpPlayerStatusCallback(
                "{\"status\":100,\"data\":{\"errorCode\":\"200211006\",\"errorMessage\":\"busy\"}}");
        idleFor(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertEquals(string(R.string.server_busy), text(dialog, R.id.tv_msg));
        assertEquals(string(R.string.exit), text(dialog, R.id.tv_right));
        assertEquals("", HmcpManager.getInstance().getCloudId());
        // The report reaches the stand-in backend on Volley's own thread.
        backend.await(() -> reported("C2020", "200211006"));
    }

    @Test
    public void aStreamErrorEndsTheGame() throws Exception {
        ZennoRioActivity activity = startGame(null);
        // With the real game downloaded the install dialog would be offered instead.
        assertFalse(MicroApp.instance.isDownloadComplete());

        // With an error code other than the busy one, the same status ends the game and shows the
        // finish dialog instead of a CommonDialog.
        sdk(activity).HmcpPlayerStatusCallback(
                "{\"status\":100,\"data\":{\"errorCode\":\"stream_closed\",\"errorMessage\":\"closed by the cloud\"}}");
        idleFor(100);

        assertEquals("", HmcpManager.getInstance().getCloudId());
        assertFinishDialogShown();
    }

    @Test
    public void playModelTwoPlaysTheWebGame() throws Exception {
        // This account plays in the web view, landscape.
        ZennoRioActivity activity = startGame("web-player");

        // The web-play account shows the web view and hides the video view. The loaded URL is the
        // backend's base URL switched to https, with /files/web-game appended.
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.videoView.getVisibility());
        assertEquals(backend.backend().baseUrl().replace("http", "https") + "/files/web-game",
                shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * The game-over dialog (DialogManager's finish dialog).
     */
    private static void assertFinishDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passing the dialog as the message names the dialog that was found when the type check
        // fails, or prints null when none opened.
        assertTrue(String.valueOf(dialog), dialog instanceof GeneralForceDownloadDialog);
        assertTrue(dialog.isShowing());
    }
}
