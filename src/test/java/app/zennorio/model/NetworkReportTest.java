/*
 * Checks that a NetworkMonitor's latency and download-speed monitors send their samples to the
 * report endpoint in batches sized by the user's report interval. Reporting is turned on through
 * UserInfoHolder with an interval of 3, and the protocol agreement flag is set in SPUtils. Each
 * sample is added by hand, and the monitor's clear listener is called after it. The two report
 * bodies are then parsed as JSON arrays whose first field is a code and whose last field is the
 * batch.
 */
package app.zennorio.model;

import static org.junit.Assert.assertEquals;

import app.userinfo.UserInfoHolder;
import backend.BackendRule;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkReportTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void latencyAndSpeedSamplesAreReportedEveryReportLogInterval() throws Exception {
        SPUtils.getInstance().put("sp_user_agree_protocol", true);
        UserInfo userInfo = new UserInfo();
        userInfo.setReportLogIsOpen(1);
        userInfo.setReportLogInterval(3);
        UserInfoHolder.instance.setUserInfo(userInfo);
        NetworkMonitor monitor = new NetworkMonitor();
        int before = backend.backend().received("/rpt2").size();

        // Each sample is added the way ZennoRioActivity adds a stream latency and a download speed.
        for (long latency : new long[]{40, 55, 1200, 60}) {
            monitor.latencyMonitor.onClearListener = new LatencyReportListener(monitor);
            monitor.latencyMonitor.items.add(latency);
            monitor.latencyMonitor.onClearListener.onClear();
        }
        for (String speed : new String[]{"512.00KB", "1.00MB", "768.00KB"}) {
            monitor.speedMonitor.onClearListener = new SpeedReportListener(monitor);
            monitor.speedMonitor.items.add(speed);
            monitor.speedMonitor.onClearListener.onClear();
        }

        // Only the two reports sent after the recorded count are read; reports from earlier tests
        // stay in the backend's list.
        backend.await(() -> backend.backend().received("/rpt2").size() >= before + 2);
        List<String> reports = new ArrayList<>();
        for (String body : backend.backend().received("/rpt2").subList(before, before + 2)) {
            List<String> fields = JSON.parseArray(body, String.class);
            reports.add(fields.get(0) + " " + fields.get(fields.size() - 1));
        }
        // The two reports may arrive in either order, so they are sorted before comparing; "C1014
        // ..." sorts before "C2011 ...".
        reports.sort(null);
        assertEquals("[C1014 [512.00KB, 1.00MB, 768.00KB], C2011 [40, 55, 1200]]", reports.toString());
        // The fourth latency waits for the next report; the speeds were all sent.
        assertEquals("[60]", monitor.latencyMonitor.toString());
        assertEquals(0, monitor.speedMonitor.size());
    }
}
