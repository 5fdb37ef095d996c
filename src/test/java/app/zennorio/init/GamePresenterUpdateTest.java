/*
 * Runs GamePresenter.downloadUpdate after logging in as "updater" and judges each case from
 * outside. It checks the calls made on a proxy DownloadView, the started install activity, the bus
 * posts and the update_2.0.apk file on disk. setUp logs in, sets 1 GiB free and wires a new
 * presenter with a recording view. Each test changes the versionUpdate's md5 or url, or leaves a
 * file at the APK path, before calling downloadUpdate.
 */
package app.zennorio.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.download.promote.BusRecorder;
import app.download.promote.DownloadFixture;
import app.download.ui.DownloadView;
import app.userinfo.UserInfoHolder;
import app.zennorio.model.GameHistory;
import app.zennorio.model.ZennoRioSession;
import backend.BackendRule;

import com.blankj.utilcode.util.PathUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client update (GamePresenter.downloadUpdate) from the stand-in backend: the account "updater"
 * gets a versionUpdate whose md5 the backend computes. The view is a proxy that records what the
 * presenter shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePresenterUpdateTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Each entry is "method=firstArg", or just the method name when there are no arguments.
     */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<>());
    private GamePresenter presenter;

    @Before
    public void setUp() throws Exception {
        DownloadFixture.login(backend, "updater");
        DownloadFixture.freeSpace(1L << 30);
        presenter = new GamePresenter();
        presenter.gameHistory = new GameHistory();
        presenter.model = new ZennoRioSession();
        presenter.callback = (DownloadView) Proxy.newProxyInstance(DownloadView.class.getClassLoader(),
                new Class[]{DownloadView.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Object methods are answered here and not recorded: equals by identity,
                        // hashCode 0, toString "view".
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
                    }
                    shown.add(method.getName() + (args == null ? "" : "=" + args[0]));
                    return null;
                });
    }

    private File updateApk() {
        // The path the presenter writes the update to, in the files directory from
        // PathUtils.getFilesPathExternalFirst.
        return new File(PathUtils.getFilesPathExternalFirst(), "update_2.0.apk");
    }

    @Test
    public void updateDownloadsAndAWrongMd5ReportsMd5Fail() throws Exception {
        BusRecorder bus = BusRecorder.start();
        // Overwrites the md5 the backend sent, so this test expects the md5 check to fail.
        UserInfoHolder.instance.userInfo.getVersionUpdate().md5 = "00000000000000000000000000000000";

        presenter.downloadUpdate();

        backend.await(() -> shown.contains("showMessage=md5_fail"));
        // The error message carries the APK's absolute path.
        assertTrue(shown.contains("showErrorMessage=" + updateApk().getAbsolutePath()));
        // The download itself finished, reaching 100, before the md5 check ran.
        assertTrue(bus.has("update_progress=100"));
        // The file that failed the check is deleted.
        assertFalse(updateApk().exists());
        bus.stop();
    }

    @Test
    public void updateWithTheRightMd5OpensTheInstaller() throws Exception {
        presenter.downloadUpdate();

        // Opening the installer shows up as an activity started on the application.
        backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The update file holds the full 65536 bytes served.
        assertEquals(65536, updateApk().length());
        assertFalse(shown.contains("showMessage=md5_fail"));
    }

    @Test
    public void partFileFromAServerIgnoringRangeIsWrittenWhole() throws Exception {
        byte[] served = DownloadFixture.served(UserInfoHolder.instance.getVersionUrl());
        HttpServer server = DownloadFixture.ignoringRange(served);
        UserInfoHolder.instance.userInfo.getVersionUpdate().url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk";
        // A 1000-byte part file sits at the update path, while the server returns the whole body
        // even to a Range request.
        Files.write(updateApk().toPath(), Arrays.copyOf(served, 1000));

        presenter.downloadUpdate();

        // Stops on the install activity or on any second view call, which would be an error.
        backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || shown.size() > 1);
        server.stop(0);
        // The view got only its one call, so no error was shown.
        assertEquals(1, shown.size());
        // 65536 bytes, the body alone and not 1000 + 65536.
        assertEquals(65536, updateApk().length());
    }

    @Test
    public void errorStatusOnResumeFails() throws Exception {
        // a file longer than the served one: the range starts past its end (416)
        Files.write(updateApk().toPath(), new byte[70000]);

        presenter.downloadUpdate();

        // Waits for the second view call, which should report the failure.
        backend.await(() -> shown.size() > 1);
        // 70000 bytes on disk is more than the 65536 served, so the resume range starts past the
        // end and the server answers 416.
        assertEquals("showMessage=error", shown.get(1));
    }
}
