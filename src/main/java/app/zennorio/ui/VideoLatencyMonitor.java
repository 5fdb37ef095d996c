/*
 * Holds the shared state for VideoLatencyCheckTask: the video view it reads, the Timer it runs on,
 * the previous reading and the streak count. stopTimer cancels and clears the timer and does
 * nothing when none is set, so repeated calls are harmless.
 */
package app.zennorio.ui;

import com.privilin.hmcp.beans.VideoDelayInfo;
import com.privilin.hmcp.widgets.HmcpVideoView;

import com.blankj.utilcode.util.LogUtils;

import java.util.Timer;

public class VideoLatencyMonitor {
    public HmcpVideoView videoView;
    public Timer timer;
    public long lastLatency;
    public int lateCount;

    public static final VideoLatencyMonitor INSTANCE = new VideoLatencyMonitor();

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtils.a("--timer is cancel--");
        }
    }

    /**
     * Returns null for a null view, or when the view reports no delay info, and logs which case
     * occurred.
     */
    public static VideoDelayInfo getVideoDelayInfo(HmcpVideoView hmcpVideoView) {
        if (hmcpVideoView == null) {
            LogUtils.a("--hmcpVideoView is null--");
            return null;
        }

        VideoDelayInfo videoDelayInfo = hmcpVideoView.getClockDiffVideoLatencyInfo();

        if (videoDelayInfo == null) {
            LogUtils.a("--getPacketsLostRate==VideoDelayInfo is null");
            return null;
        }

        return videoDelayInfo;
    }

}
