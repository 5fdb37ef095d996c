/*
 * Downloads the first promoted app from the login's promotion list through MCGPromoteService. The
 * service is started by binding it with the material as an intent extra. The tests watch the
 * notification whose id is the URL's hash, the APK file at the path PromoteStorage builds, and
 * PromoteDownloadManager's threads map, from which a finished or failed URL is removed.
 */
package app.download.promote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.userinfo.UserInfoHolder;
import backend.BackendRule;
import download.support.PromoteStorage;

import com.blankj.utilcode.util.StringUtils;
import com.netease.wdsky.gmc.R;
import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.valtetor.cloud.game.service.MCGPromoteService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A promoted app from the login's promotion list, downloaded by MCGPromoteService.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteDownloadTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Takes a snapshot of the live threads that are FileWriteThread instances, for comparing
     * before and after a download.
     */
    private static Set<Thread> writers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof FileWriteThread).collect(Collectors.toSet());
    }

    private PromotionMaterial material;
    private String url;
    private File apk;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        DownloadFixture.login(backend, "promoted");
        DownloadFixture.freeSpace(1L << 30);
        material = UserInfoHolder.instance.userInfo.getPromotionList().get(0);
        url = material.getContentMainUrl();
        // The same path the download writes to, built from the material's main URL.
        apk = new File(PromoteStorage.InstanceHolder.INSTANCE.buildApkPath(url));
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The first promoted download binds the service with the material (ZennoRioActivity.startPromoteDownload).
     */
    private MCGPromoteService bindService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCGPromoteService.class);
        intent.putExtra("extra_download_url", material);
        // create and then bind, because binding is what starts the download here.
        return Robolectric.buildService(MCGPromoteService.class, intent).create().bind().get();
    }

    @Test
    public void promotedAppDownloadsWithItsNotification() throws Exception {
        // Snapshot taken before the service exists, so only threads started by this download count
        // as new.
        Set<Thread> writersBefore = writers();

        MCGPromoteService service = bindService();

        DownloadFixture.await(() -> {
            Notification n = shadowOf(manager).getNotification(url.hashCode());
            // Done means progress 100 on the notification and a 32768-byte file.
            return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) == 100 && apk.length() == 32768;
        }, 20000);
        assertArrayEquals(DownloadFixture.served(url), Files.readAllBytes(apk.toPath()));
        Notification done = shadowOf(manager).getNotification(url.hashCode());
        assertEquals(StringUtils.getString(R.string.text_click_install), done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(done.contentIntent).getSavedIntent().getAction());
        // The URL has left the threads map, so the download counts as finished.
        assertFalse(PromoteDownloadManager.Holder.INSTANCE.threads.containsKey(url));
        assertEquals(url.hashCode(), shadowOf(service).getLastForegroundNotificationId());
        // the download's file writer ends with it
        DownloadFixture.await(() -> writersBefore.containsAll(writers()), 5000);
    }

    @Test
    public void saveFileThatCannotBeOpenedFailsTheDownload() throws Exception {
        // A directory made at the APK path cannot be opened as a file for writing.
        apk.mkdirs();

        bindService();

        DownloadFixture.await(() -> !PromoteDownloadManager.Holder.INSTANCE.threads.containsKey(url), 20000);
        // Removes the directory so later tests find the path free.
        apk.delete();
        // A failed download leaves no notification under the URL's hash.
        assertNull(shadowOf(manager).getNotification(url.hashCode()));
    }
}
