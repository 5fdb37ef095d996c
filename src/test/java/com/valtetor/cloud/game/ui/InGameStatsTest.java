package com.valtetor.cloud.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.enums.MessageType;
import com.valtetor.cloud.game.widget.GeneralForceDownloadDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.zennorio.ui.VideoLatencyMonitor;

/**
 * The latency checks that start with the game: the stats overlay, the latency reports, and the end
 * of a session whose stream stays slow.
 */
@RunWith(RobolectricTestRunner.class)
public class InGameStatsTest extends InGameTestBase {

    @Test
    public void latencyChecksFillTheOverlayAndAreReportedEveryInterval() throws Exception {
        // This account's server settings: reports on, every 3 samples.
        int reports = count("C2011");
        ZennoRioActivity activity = startGame("stats-player");

        // The checks run every second from half a second after the first frame.
        awaitFor(10, () -> activity.netStatsLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.latencyText.getText().toString().matches("延迟：\\d+ms"));
        assertTrue(activity.fpsText.getText().toString().matches("帧率：\\d+"));
        assertTrue(activity.speedText.getText().toString().matches("网速：[\\d.,]+ [KM]B/s"));
        assertEquals("丢包：0%", activity.lostRateText.getText().toString());
        awaitFor(10, () -> count("C2011") > reports);
        assertTrue(lastData("C2011"), lastData("C2011").matches("\\[\\d+, \\d+, \\d+\\]"));
    }

    @Test
    public void fourteenSlowSamplesInARowEndTheSession() throws Exception {
        ZennoRioActivity activity = startGame(null);
        int ends = count("C2005");
        // The game's answers reach the phone 1.5 s late from now on.
        activity.videoView.sendMessage("{\"ping\":1}", MessageType.PAY_TYPE, (sent, mid) -> { });
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric may add a 15 ms frame to the clock.
        assertTrue(activity.videoView.getVideoLatency() >= 1500);

        // A first slow sample, then 14 more counted ones.
        awaitFor(25, () -> count("C2005") > ends);
        awaitFor(5, () -> ShadowDialog.getLatestDialog() instanceof GeneralForceDownloadDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", HmcpManager.getInstance().getCloudId());
        assertNull(VideoLatencyMonitor.INSTANCE.timer);
    }
}
