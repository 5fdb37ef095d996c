/*
 * Does the same reporting step for speed samples: on a clear notification, if the monitor's speed
 * list holds exactly the configured number of entries (10 without user info), it sends them as
 * event 1014 and empties the list.
 */
package app.zennorio.model;

import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.zennorio.ui.ClearableList;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.LogUtils;

public class SpeedReportListener implements ClearableList.OnClearListener {
    public final NetworkMonitor monitor;

    public SpeedReportListener(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onClear() {
        LogUtils.log(LogUtils.D, "--ReportModel", "monitor speeds size=" + monitor.speedMonitor.size());
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        int reportLogInterval = userInfo == null ? 10 : userInfo.getReportLogInterval();
        // Report once the configured number of samples has been collected
        if (monitor.speedMonitor.size() == reportLogInterval) {
            LogUtils.log(LogUtils.D, "--ReportModel", "monitor speeds=" + monitor.speedMonitor.toString());
            EventReporter.reportEvent(1014, monitor.speedMonitor.toString());
            // Instead of calling clear, this empties the backing items directly and then calls the
            // list's own clear listener by hand, so that listener sees an already empty list.
            ClearableList<String> speeds = monitor.speedMonitor;
            speeds.items.clear();
            ClearableList.OnClearListener listener = speeds.onClearListener;
            if (listener != null) {
                listener.onClear();
            }
        }
    }
}
