/*
 * Listens for clear notifications from a ClearableList and, when the shared monitor's latency list
 * holds exactly the configured number of samples, reports them as event 2011 and empties the list.
 */
package app.zennorio.model;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.zennorio.ui.ClearableList;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.LogUtils;

public class LatencyReportListener implements ClearableList.OnClearListener {
    public final NetworkMonitor monitor;

    public LatencyReportListener(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onClear() {
        LogUtils.log(LogUtils.D, "--ReportModel", "monitor latencys size=" + monitor.latencyMonitor.size());
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        // Without user info the sample count is 10; a list longer or shorter than the count is
        // left untouched.
        int reportLogInterval = userInfo == null ? 10 : userInfo.getReportLogInterval();
        // Report once the configured number of samples has been collected
        if (monitor.latencyMonitor.size() == reportLogInterval) {
            LogUtils.log(LogUtils.D, "--ReportModel", "monitor latencys=" + monitor.latencyMonitor.toString());
            EventReporter.reportEvent(2011, monitor.latencyMonitor.toString());
            monitor.latencyMonitor.clear();
        }
    }

}
