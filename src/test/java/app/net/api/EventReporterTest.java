/*
 * Sends one event through EventReporter.reportEvent and reads what BackendRule's backend received
 * at /rpt2. The record is parsed as a JSON array of strings and checked field by field at fixed
 * indexes.
 */
package app.net.api;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.DeviceInfo;
import backend.BackendRule;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.valtetor.cloud.game.MicroApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void reportReachesTheServerWithItsFieldsInOrder() throws Exception {
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        UserInfoHolder.instance.setUserInfo(null);
        DeviceInfo.uid = "player-7";
        MicroApp.instance.currentGameId = "1";
        // Counts the earlier records, so the one checked is the first new one at index before.
        int before = backend.backend().received("/rpt2").size();

        EventReporter.reportEvent(2131, "60000");

        // Waits until at least one more /rpt2 record has arrived.
        backend.await(() -> backend.backend().received("/rpt2").size() > before);
        List<String> fields = JSON.parseArray(backend.backend().received("/rpt2").get(before), String.class);
        // The record has 22 fields; the event id 2131 arrives at index 0 as "C2131".
        assertEquals(22, fields.size());
        assertEquals("C2131", fields.get(0));
        assertEquals("player-7", fields.get(1));
        assertEquals("Android", fields.get(2));
        assertEquals(Build.VERSION.RELEASE, fields.get(3));
        assertEquals("1", fields.get(10));
        // The uid appears twice, at index 1 and index 14.
        assertEquals("player-7", fields.get(14));
        assertEquals("22", fields.get(18));
        assertEquals("gmc", fields.get(19));
        assertEquals("com.netease.sky", fields.get(20));
        // The last field is the second argument given to reportEvent.
        assertEquals("60000", fields.get(21));
    }
}
