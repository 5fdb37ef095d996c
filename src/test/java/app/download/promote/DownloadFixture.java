package app.download.promote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.userinfo.UserInfoHolder;
import app.zennorio.model.AuthRequest;
import app.zennorio.model.GameHistory;
import app.zennorio.ui.NotificationHelper;
import backend.BackendRule;
import download.support.DownloadSpeedLimiter;

import com.blankj.utilcode.util.SPUtils;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the download tests share: a user logged in at the stand-in backend, a disk with the given
 * free space, no download state left from an earlier test, and waiting while the main looper runs.
 */
public final class DownloadFixture {

    private DownloadFixture() {
    }

    public static void login(BackendRule backend, String account) throws Exception {
        // utilcode keeps its SharedPreferences across the tests of one sandbox
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        DownloadManager.instance = null;
        NotificationHelper.notificationManager = null;
        UserInfoHolder.instance.cachedDownloadUrl = null;
        UserInfoHolder.instance.setUserInfo(null);
        DownloadSpeedLimiter.getInstance().installGuideEnabled = false;
        List<Boolean> results = new ArrayList<>();
        ApiClient.getInstance().postWithAuth(ApiUrls.loginUrl, String.class,
                new AuthRequest(new GameHistory(), (success, msg, data, resp) -> results.add(success)),
                "customerId", "22", "channelCode", "1", "appChannelId", "gmc", "isOldCreateNew", "0", "account", account);
        backend.await(() -> !results.isEmpty());
        if (!results.get(0)) {
            throw new AssertionError("login failed");
        }
    }

    /**
     * Stops the download a test started and waits for its thread to end.
     */
    public static void stopDownload() throws InterruptedException {
        DownloadManager.DownloadThread thread = DownloadManager.getInstance().downloadThread;
        DownloadManager.getInstance().cancel();
        if (thread != null) {
            thread.join(5000);
        }
    }

    /**
     * External storage mounted, with this many bytes free (StatFs counts 4096-byte blocks).
     */
    public static void freeSpace(long bytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) (bytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The bytes the backend serves at this URL.
     */
    public static byte[] served(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A server on 127.0.0.1 that answers every HEAD and GET with all of these bytes (200), ignoring
     * Range as some servers do. The caller stops it.
     */
    public static HttpServer ignoringRange(byte[] bytes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }
}
