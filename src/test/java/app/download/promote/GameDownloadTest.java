/*
 * Drives MCGDownloadService through the full download of one APK and checks the results from
 * outside. It reads the file on disk, the notifications shown (id 1 for progress, id 2 for done),
 * the bus posts seen by BusRecorder and the flags left in SPUtils. Each test logs in and sets 1
 * GiB free before building the service and starting a recorder. tearDown stops the recorder and
 * the download so no thread outlives the test. The tests change userInfo fields such as speed,
 * URLs and app size before setPaused(false) starts the download.
 */
package app.download.promote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.userinfo.UserInfoHolder;
import app.util.AppUtils;
import backend.BackendRule;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.netease.wdsky.gmc.R;
import com.sun.net.httpserver.HttpServer;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.service.MCGDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The full game's APK, downloaded by MCGDownloadService from the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    /**
     * 262144 bytes, that is 256 KiB; complete() demands exactly this file length.
     */
    private static final long GAME_SIZE = 262144;

    @Rule
    public final BackendRule backend = new BackendRule();

    private MCGDownloadService service;
    private BusRecorder bus;

    @Before
    public void setUp() throws Exception {
        DownloadFixture.login(backend, "downloader");
        // 1L << 30 is 1 GiB, which freeSpace turns into 262144 blocks of 4096 bytes.
        DownloadFixture.freeSpace(1L << 30);
        service = Robolectric.buildService(MCGDownloadService.class).create().get();
        bus = BusRecorder.start();
    }

    @After
    public void tearDown() throws Exception {
        bus.stop();
        // The recorder is unregistered first, so posts made while the download shuts down are not
        // recorded.
        DownloadFixture.stopDownload();
    }

    private String gameUrl() {
        return backend.backend().baseUrl() + "/files/game.apk";
    }

    private File apk() {
        return new File(AppUtils.getDownloadFilePath(gameUrl()));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private int shownProgress() {
        Notification n = notifications().getNotification(1);
        // Gives -1 when notification 1 is not posted yet or carries no progress extra.
        return n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS, -1);
    }

    private boolean complete() {
        // Both the on-disk length and the app's own completion flag must agree.
        return apk().length() == GAME_SIZE && MicroApp.instance.isDownloadComplete();
    }

    @Test
    public void downloadsTheGameApkWithProgressAndNotification() throws Exception {
        UserInfoHolder.instance.userInfo.setDownloadInitSpeed(96);
        Set<Integer> progress = new HashSet<>();

        service.setPaused(false);

        DownloadFixture.await(() -> {
            // Progress is sampled on every poll, so the set collects the values the notification
            // showed along the way.
            progress.add(shownProgress());
            return complete();
        }, 20000);
        assertArrayEquals(DownloadFixture.served(gameUrl()), Files.readAllBytes(apk().toPath()));
        // At least one value strictly between 0 and 100 proves progress was reported partway
        // through, not just at the end.
        assertTrue("progress between 0 and 100 shown: " + progress, progress.stream().anyMatch(p -> p > 0 && p < 100));
        DownloadFixture.await(() -> shownProgress() == 100 && bus.has("download_progress=100"), 5000);
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void pausedDownloadResumesWithRange() throws Exception {
        UserInfoHolder.instance.userInfo.setDownloadInitSpeed(48);
        service.setPaused(false);
        // Waits until more than 65536 bytes are on disk, so the pause happens partway through the
        // download.
        DownloadFixture.await(() -> apk().length() > 64 * 1024, 10000);

        // the user switches downloading off (ModelSwitchClickListener), then on again
        DownloadManager manager = DownloadManager.getInstance();
        DownloadManager.DownloadThread first = manager.downloadThread;
        // paused is set before cancel, then the test joins the old thread so it can write nothing
        // more.
        manager.paused = true;
        manager.cancel();
        first.join(5000);
        Thread.sleep(200);
        long kept = apk().length();
        assertTrue(kept < GAME_SIZE);
        // The resumed run uses speed 0, unlike the 48 of the first run.
        UserInfoHolder.instance.userInfo.setDownloadInitSpeed(0);
        manager.paused = false;
        service.setPaused(false);

        DownloadFixture.await(() -> manager.downloadThread != null && manager.downloadThread.writer != null, 10000);
        // The resumed writer starts 32 bytes before the kept length; for example a kept length of
        // 70000 gives a position of 69968.
        assertEquals(kept - 32, manager.downloadThread.writer.position);
        DownloadFixture.await(this::complete, 20000);
        assertArrayEquals(DownloadFixture.served(gameUrl()), Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void partFileFromAServerIgnoringRangeIsWrittenWhole() throws Exception {
        byte[] served = DownloadFixture.served(gameUrl());
        HttpServer server = DownloadFixture.ignoringRange(served);
        UserInfoHolder.instance.userInfo.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
        // A part file of the first 100000 bytes sits on disk, while the server returns the whole
        // body even to a Range request.
        Files.write(apk().toPath(), Arrays.copyOf(served, 100000));

        service.setPaused(false);

        // Stops on completion or on a verify_fail carrying the service's current mode, then checks
        // the file either way.
        DownloadFixture.await(() -> complete() || bus.has("verify_fail=" + service.downloadMode), 20000);
        server.stop(0);
        // The file must equal the served bytes, not the 100000 kept bytes followed by the full
        // body.
        assertArrayEquals(served, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void unreachableFirstUrlFallsBackToSecond() throws Exception {
        // Nothing listens on port 1, so the first URL fails to connect.
        UserInfoHolder.instance.userInfo.setDownloadUrl("http://127.0.0.1:1/files/game.apk");
        UserInfoHolder.instance.userInfo.setDownloadUrl2(gameUrl());

        service.setPaused(false);

        DownloadFixture.await(this::complete, 20000);
        // After the fallback the holder reports the second URL as the download URL.
        assertEquals(gameUrl(), UserInfoHolder.instance.getDownloadUrl());
        assertArrayEquals(DownloadFixture.served(gameUrl()), Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void tooLittleDiskSpaceReportsNoDiskSpace() throws Exception {
        // 2 × 262144 = 524288 bytes, 128 blocks, which the service judges too little to start.
        DownloadFixture.freeSpace(2 * GAME_SIZE);

        service.setPaused(false);

        DownloadFixture.await(() -> bus.has("no_disk_space"), 10000);
        // No download thread was created and no file was written.
        assertNull(DownloadManager.getInstance().downloadThread);
        assertFalse(apk().exists());
    }

    @Test
    public void finishedDownloadOffersInstall() throws Exception {
        // An interval of 0 lets the done notification, id 2, appear without waiting.
        UserInfoHolder.instance.userInfo.setDelayPushDownloadDoneInterval(0);

        service.setPaused(false);

        DownloadFixture.await(() -> complete() && notifications().getNotification(2) != null, 20000);
        Notification progress = notifications().getNotification(1);
        assertEquals(StringUtils.getString(R.string.text_click_install), progress.extras.getString(Notification.EXTRA_TITLE));
        Notification done = notifications().getNotification(2);
        assertEquals("下载完成,点击安装", done.extras.getString(Notification.EXTRA_TEXT));
        // Both the progress and the done notification open an install intent for the APK's MIME
        // type.
        for (Notification n : new Notification[]{progress, done}) {
            Intent install = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
        assertTrue(SPUtils.getInstance().getBoolean("sp_is_download_progress_finish"));
    }

    @Test
    public void fileOfWrongSizeTakesVerifyFailPath() throws Exception {
        // The expected size is 100 bytes more than what the backend serves, so the size check
        // fails.
        UserInfoHolder.instance.userInfo.setAppSize(GAME_SIZE + 100);
        // The mode set here comes back as the value of the verify_fail post.
        service.downloadMode = 4;

        service.setPaused(false);

        DownloadFixture.await(() -> bus.has("verify_fail=4"), 20000);
        assertFalse(MicroApp.instance.isDownloadComplete());
        // Even a failed check leaves the progress-finished flag set.
        assertTrue(SPUtils.getInstance().getBoolean("sp_is_download_progress_finish"));
    }
}
