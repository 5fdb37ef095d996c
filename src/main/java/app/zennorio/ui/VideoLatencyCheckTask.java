/*
 * On each Timer tick this reads the monitor's video latency, posts it on the bus and tracks a
 * streak of high readings in the shared monitor state. A null video view only logs and leaves the
 * state unchanged.
 */
package app.zennorio.ui;

import com.privilin.hmcp.widgets.BaseVideoView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.TimerTask;

public class VideoLatencyCheckTask extends TimerTask {
    public final VideoLatencyMonitor monitor;

    public VideoLatencyCheckTask(VideoLatencyMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        BaseVideoView videoView = monitor.videoView;
        if (videoView == null) {
            LogUtils.a("--hmcpVideoView is null--");
        }else{
            long videoLatency = videoView.getVideoLatency();
            LogUtils.a("--latency::" + videoLatency);
            BusUtils.post("cloud_game_latency", videoLatency);
            // A reading extends the streak only when both it and the previous reading exceed 1000,
            // and any other reading resets the count. Starting from lastLatency 0, fifteen
            // readings above 1000 in a row bring lateCount to 14, which posts net_state_pool and
            // stops the timer.
            if (videoLatency > 1000 && monitor.lastLatency > 1000) {
                monitor.lateCount++;
                if (monitor.lateCount == 14) {
                    LogUtils.a("--late num:" + monitor.lateCount);
                    BusUtils.post("net_state_pool");
                    monitor.stopTimer();
                }
            } else {
                monitor.lateCount = 0;
            }
            monitor.lastLatency = videoLatency;
        }
    }
}
