/*
 * Sends the login request through ApiClient with an AuthRequest callback. It checks that the
 * backend's answer is copied into the UserInfoHolder singleton: the account, the remaining play
 * count and time, the download URL, the app size and the on-hook switch.
 */
package app.zennorio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.userinfo.UserInfoHolder;
import backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void loginAnswerFillsUserInfoHolder() throws Exception {
        // The holder is a singleton, so it is cleared first; otherwise a value left by another
        // test could satisfy the assertions.
        UserInfoHolder.instance.setUserInfo(null);
        List<Boolean> results = new ArrayList<>();

        ApiClient.getInstance().postWithAuth(ApiUrls.loginUrl, String.class,
                new AuthRequest(new GameHistory(), (success, msg, data, resp) -> results.add(success)),
                "customerId", "22", "channelCode", "1", "appChannelId", "gmc", "isOldCreateNew", "0", "account", "player-1");

        // The callback is delivered on the main looper, so await runs that looper until the single
        // success flag arrives.
        backend.await(() -> !results.isEmpty());
        assertTrue(results.get(0));
        assertEquals("player-1", UserInfoHolder.instance.getAccount());
        assertEquals(5, UserInfoHolder.instance.userInfo.getPlayRemainCount());
        // 3600000 ms is one hour of remaining play time.
        assertEquals(3600000L, UserInfoHolder.instance.getPlayRemainTime());
        assertEquals(backend.backend().baseUrl() + "/files/game.apk", UserInfoHolder.instance.getDownloadUrl());
        assertEquals(262144L, UserInfoHolder.instance.getAppSize());
        assertTrue(UserInfoHolder.instance.isOnHookOn());
    }
}
