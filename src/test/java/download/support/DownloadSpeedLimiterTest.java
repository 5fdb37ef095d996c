package download.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download.promote.DownloadFixture;
import app.userinfo.UserInfoHolder;
import backend.BackendRule;

import com.valtetor.cloud.game.mvp.model.entity.DownloadInstallGuide;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The steps ZennoRioActivity takes on each latency sample, with the limits the login gives
 * (stand-in backend: init 512, min 128, max 2048, steps of 128 KB/s, threshold 100 ms).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSpeedLimiterTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void speedLimitGoesDownOnHighLatencyAndUpOnLowLatency() throws Exception {
        DownloadFixture.login(backend, "throttled");
        DownloadSpeedLimiter limiter = DownloadSpeedLimiter.getInstance();

        assertEquals(100, limiter.getLatencyThreshold());
        long speed = limiter.getInitSpeed();
        assertEquals(512 * 1024, speed);
        assertEquals(384 * 1024, limiter.slowDown(speed));
        assertEquals(640 * 1024, limiter.speedUp(speed));
        assertEquals(128 * 1024, limiter.slowDown(200 * 1024));
        assertEquals(2048 * 1024, limiter.speedUp(2000 * 1024));

        // with the download guide's speed-up switched on, the guide's threshold and steps count
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        DownloadInstallGuide guide = new DownloadInstallGuide();
        guide.downloadDelay = 300;
        guide.downloadMinSpeed = 0;
        guide.downloadSubSpeed = 256;
        userInfo.setDownloadInstallGuide(guide);
        limiter.installGuideEnabled = true;
        assertEquals(300, limiter.getLatencyThreshold());
        limiter.installGuideEnabled = false;
        assertEquals(100, limiter.getLatencyThreshold());

        // slowing down with no minimum never lifts the limit (0 means none to the downloaders)
        limiter.installGuideEnabled = true;
        assertTrue(limiter.slowDown(128 * 1024) > 0);
        limiter.installGuideEnabled = false;
    }
}
