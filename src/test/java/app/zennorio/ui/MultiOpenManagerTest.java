/*
 * Exercises MultiOpenManager's server-side keep-alive for accounts in the multi-open list, using
 * real logins against the backend from BackendRule. Each test logs an account in, maps it to a
 * cloud id in the MemoryUidCache singleton, calls scheduleRenewal and waits until the manager
 * holds a pending task for it. The main looper is then advanced in virtual time to fire renewals,
 * and deleteMultiOpenSession closes the session. Bodies received on the renewal and stop endpoints
 * are counted before each action, so earlier traffic is ignored.
 */
package app.zennorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.userinfo.UserInfoHolder;
import app.zennorio.model.AuthRequest;
import app.zennorio.model.GameHistory;
import backend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The multi-open games of this device: the logins fill the list, a game left in the background is
 * kept alive on the server, and closing it stops it there.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiOpenManagerTest {

    /**
     * Renewal endpoint; the backend records each body sent to it, and the tests count those
     * bodies.
     */
    private static final String RENEW = "/microCloud/multiOpen/onHook/start";
    private static final String STOP = "/microCloud/multiOpen/onHook/stop";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The same singleton the app code fills on login, so its contents must be reset for every
     * test.
     */
    private final MemoryUidCache cache = MemoryUidCache.getInstance();

    @Before
    public void setUp() {
        cache.uids.clear();
        cache.uidToCid.clear();
        cache.uidToUserId.clear();
        DeviceInfo.uid = null;
    }

    /**
     * Logs one account in with the form fields the app sends, and blocks until the AuthRequest
     * callback reports; the cache then lists that account and its user id.
     */
    private void login(String account) throws InterruptedException {
        List<Boolean> results = new ArrayList<>();
        ApiClient.getInstance().postWithAuth(ApiUrls.loginUrl, String.class,
                new AuthRequest(new GameHistory(), (success, msg, data, resp) -> results.add(success)),
                "customerId", "22", "channelCode", "1", "appChannelId", "gmc", "isOldCreateNew", "0", "account", account);
        backend.await(() -> !results.isEmpty());
    }

    @Test
    public void closingABackgroundGameStopsItOnTheServer() throws Exception {
        login("player-a");
        Thread.sleep(5);
        login("player-b");
        assertEquals(Arrays.asList("player-a", "player-b"), cache.uids);
        // The most recent account of the device is the one a plain start plays.
        assertEquals("player-b", DeviceInfo.getUid());
        // The running games give their cloud ids.
        cache.uidToCid.put("player-a", "cid-a");
        cache.uidToCid.put("player-b", "cid-b");
        int stops = backend.backend().received(STOP).size();

        // player-a is left for player-b: its game is kept alive, then closed from the list.
        MultiOpenManager.getInstance().scheduleRenewal("player-a");
        // The pending task appears asynchronously, so the test waits for it before closing the
        // session.
        backend.await(() -> MultiOpenManager.getInstance().pendingTasks.containsKey("player-a"));
        MultiOpenManager.getInstance().deleteMultiOpenSession("player-a");

        backend.await(() -> backend.backend().received(STOP).size() == stops + 1);
        String stop = backend.backend().received(STOP).get(stops);
        assertTrue(stop, stop.contains("cid=cid-a"));
        // The stop body must carry the user id that login stored for player-a, not player-b's.
        assertTrue(stop, stop.contains("userId=" + cache.uidToUserId.get("player-a")));
    }

    @Test
    public void aRenewalAnsweredAfterTheGameClosedRenewsNoMore() throws Exception {
        login("player-d");
        cache.uidToCid.put("player-d", "cid-d");
        int renewals = backend.backend().received(RENEW).size();
        MultiOpenManager.getInstance().scheduleRenewal("player-d");
        backend.await(() -> MultiOpenManager.getInstance().pendingTasks.containsKey("player-d"));

        // The scheduled renewal is sent, and the game is closed before its answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        MultiOpenManager.getInstance().deleteMultiOpenSession("player-d");
        backend.await(() -> backend.backend().received(RENEW).size() == renewals + 2);
        // Real sleeps give the late answer time to reach the main looper, and the short virtual
        // steps process it; a renewal that rescheduled would leave a pending task for player-d.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertFalse(MultiOpenManager.getInstance().pendingTasks.containsKey("player-d"));
    }

    @Test
    public void withoutARenewalPeriodTheNextRenewalWaitsForTheDefaultOne() throws Exception {
        login("player-c");
        // A zero period makes scheduling fall back to the default period.
        UserInfoHolder.instance.userInfo.setMultiOpenTime(0);
        cache.uidToCid.put("player-c", "cid-c");
        int renewals = backend.backend().received(RENEW).size();

        MultiOpenManager.getInstance().scheduleRenewal("player-c");
        backend.await(() -> MultiOpenManager.getInstance().pendingTasks.containsKey("player-c"));
        // Gives the first renewal's answer time to be handled without advancing far enough to
        // reach the next renewal.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(renewals + 1, backend.backend().received(RENEW).size());

        // Five minutes before the default ten-minute period ends, it is renewed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        backend.await(() -> backend.backend().received(RENEW).size() == renewals + 2);
        // Closes the session so its renewals do not keep running into later tests.
        MultiOpenManager.getInstance().deleteMultiOpenSession("player-c");
    }
}
