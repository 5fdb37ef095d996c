/*
 * Runs GamePresenter.requestGameAuth against BackendRule's backend and judges the outcome from
 * three things. These are the /rpt2 reports, the methods and first arguments the presenter passes
 * to a proxy DownloadView, and the state left in UserInfoHolder, ConfigManager and the presenter.
 * setUp clears the user, sets retryCount to 0 and wires a new presenter with its history, session
 * and recording view. DeviceInfo.uid and the game id decide which backend answer each test gets.
 */
package app.zennorio.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.ui.DownloadView;
import app.userinfo.UserInfoHolder;
import app.zennorio.model.GameHistory;
import app.zennorio.model.ZennoRioSession;
import app.zennorio.ui.ConfigManager;
import app.zennorio.ui.DeviceInfo;
import backend.BackendRule;

import com.blankj.utilcode.util.SPUtils;
import com.valtetor.cloud.game.MicroApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Login through GamePresenter.requestGameAuth against the stand-in backend. The view is a proxy
 * that records which DownloadView methods the presenter calls.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePresenterAuthTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Synchronized lists, because the proxy may be called from a thread other than the test
     * thread.
     */
    private final List<String> viewCalls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> viewArgs = Collections.synchronizedList(new ArrayList<>());
    private GamePresenter presenter;

    @Before
    public void setUp() {
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        UserInfoHolder.instance.setUserInfo(null);
        // Starts each test at zero retries; the failing-login test checks that it rises to 1 and
        // then falls back to 0.
        ConfigManager.getInstance().retryCount = 0;
        MicroApp.instance.currentGameId = "1";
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
                    viewCalls.add(method.getName());
                    if (args != null && args.length > 0) {
                        // Only the first argument of each call is kept.
                        viewArgs.add(String.valueOf(args[0]));
                    }
                    return null;
                });
    }

    /**
     * Counts the entries that start with prefix; the report checks pass the opening of a JSON
     * array, such as ["C4001".
     */
    private int count(List<String> list, String prefix) {
        int n = 0;
        for (String s : list) {
            if (s.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loginFillsUserInfoAndPassesThePlayRemainChecks() throws Exception {
        DeviceInfo.uid = "player-1";
        // Baseline count of C4001 reports, so only reports from this login count.
        int reports = count(backend.backend().received("/rpt2"), "[\"C4001\"");

        presenter.requestGameAuth(MicroApp.instance, "1");

        backend.await(() -> count(backend.backend().received("/rpt2"), "[\"C4001\"") > reports);
        // initSaasManager, reached only after the play-remain, guide and game-status checks, shows
        // the loading text of the logged-in user.
        backend.await(() -> viewArgs.contains("Loading|Almost there"));
        assertEquals("player-1", UserInfoHolder.instance.getAccount());
        // The backend's answer for this account leaves 5 plays.
        assertEquals(5, UserInfoHolder.instance.userInfo.getPlayRemainCount());
        assertFalse(viewCalls.contains("onPause2"));
        // -1 means the presenter recorded no error code.
        assertEquals(-1, presenter.errorCode);
    }

    @Test
    public void loginWithNoPlaysLeftStopsAtOutOfPlayTime() throws Exception {
        // The account this test expects to come back with 0 plays left.
        DeviceInfo.uid = "no-plays-left";
        int reports = count(backend.backend().received("/rpt2"), "[\"C2001\"");

        presenter.requestGameAuth(MicroApp.instance, "1");

        // onPause2 is the view call expected when no plays are left, followed by a C2001 report.
        backend.await(() -> viewCalls.contains("onPause2"));
        backend.await(() -> count(backend.backend().received("/rpt2"), "[\"C2001\"") > reports);
        assertEquals(0, UserInfoHolder.instance.userInfo.getPlayRemainCount());
        assertFalse(viewArgs.contains("Loading|Almost there"));
    }

    @Test
    public void failedLoginRetriesOnceThenOffersRetry() throws Exception {
        DeviceInfo.uid = "player-1";
        // Game 9 is expected to make the login fail with errorCode 1001.
        MicroApp.instance.currentGameId = "9";
        int logins = backend.backend().received("/microCloud/login").size();

        presenter.requestGameAuth(MicroApp.instance, "9");

        backend.await(() -> presenter.errorCode == 1001);
        // Moves the main looper's clock on by one second so a retry scheduled there can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two logins: the first try and one retry.
        backend.await(() -> backend.backend().received("/microCloud/login").size() == logins + 2);
        assertEquals(1, ConfigManager.getInstance().retryCount);
        long end = System.currentTimeMillis() + 10000;
        // Advances the looper clock 100 ms per step, for up to 10 seconds of real time, until the
        // retry dialog is asked for.
        while (!viewCalls.contains("showRetryDialog") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(viewCalls.contains("showRetryDialog"));
        // No third login is sent once the dialog is offered.
        assertEquals(logins + 2, backend.backend().received("/microCloud/login").size());
        // The retry counter is back at 0 after the dialog.
        assertEquals(0, ConfigManager.getInstance().retryCount);
    }
}
