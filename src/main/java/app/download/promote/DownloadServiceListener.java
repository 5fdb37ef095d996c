/*
 * Turns the main download's lifecycle callbacks into notification updates, bus events and
 * statistics for MCGDownloadService. Progress goes both to the service's progress notification and
 * to the download_progress and download_speed bus topics. An error schedules a restart on the main
 * thread five seconds later. Completion marks the app's download as done, schedules
 * DownloadDoneNotifyTask on the service's timer, reports one of two events and clears the stored
 * download id.
 */
package app.download.promote;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.service.MCGDownloadService;

import app.zennorio.ui.MainThreadHandler;
import app.zennorio.ui.NotificationHelper;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.VibrateUtils;
import download.task.DownloadListener;

import java.util.Timer;

public class DownloadServiceListener implements DownloadListener {
    public final MCGDownloadService service;

    public DownloadServiceListener(MCGDownloadService service) {
        this.service = service;
    }

    @Override
    public void onStart() {
        // The current download mode travels with the bus post, so subscribers can tell which kind
        // of download has started.
        BusUtils.post("verify_fail", service.downloadMode);
    }

    @Override
    public void onLength(long totalLength) {
        LogUtils.log(LogUtils.D, "--MCGDownloadService", "--mcgDownloadService--onStart-totalLength=" + totalLength);
        NotificationHelper.showDownloadProgress(service, 0, service.downloadManager.getDownloadPath(), true);
    }

    @Override
    public void onProgress(long bytesPerSecond, int percent) {
        LogUtils.log(LogUtils.D, "--MCGDownloadService", "--mcgDownloadService--onProgress-speed=" + ConvertUtils.byte2FitMemorySize(bytesPerSecond) + ", progress=" + percent);
        NotificationHelper.showDownloadProgress(service, percent, service.downloadManager.getDownloadPath(), false);
        BusUtils.post("download_progress", percent);
        BusUtils.post("download_speed", bytesPerSecond);
    }

    @Override
    public void onError() {
        LogUtils.log(LogUtils.D, "--MCGDownloadService", "--mcgDownloadService--onError");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Each onError call schedules exactly one restart, 5000 ms later on the main
                // thread, rather than retrying at once.
                service.restartDownload(true);
            }
        };
        MainThreadHandler.handler.postDelayed(task, 5000L);
    }

    @Override
    public void onFinish() {
        LogUtils.log(LogUtils.D, "--MCGDownloadService", "--mcgDownloadService--onFinish");
        // lazily fetch the system vibrator and give a short buzz
        VibrateUtils.vibrate(100L);
        // The progress notification is forced to 100 here, because onProgress may have last
        // reported a lower percent.
        NotificationHelper.showDownloadProgress(service, 100, service.downloadManager.getDownloadPath(), false);
        MicroApp.instance.setDownloadComplete(true);
        BusUtils.post("download_progress", 100);
        BusUtils.post("download_speed", 0);
        // A daemon timer, stored on the service so the service keeps a reference to it. The delay
        // comes from the user's settings, or is 0 so the notification fires at once when no user
        // info is loaded.
        Timer timer = service.notifyTimer = new Timer(true);
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        timer.schedule(new DownloadDoneNotifyTask(service),
                userInfo == null ? 0L : userInfo.getDelayPushDownloadDoneInterval());
        String downloadUuid = SPUtils.getInstance().getString("sp_download_uuid");
        // The event chosen depends on whether the app had finished initialising; both carry the
        // stored download id and the automatic-download flag as text.
        if (MicroApp.instance.hasInitialized) {
            EventReporter.reportEvent(1009, downloadUuid,
                    "" + UserInfoHolder.instance.isAutomaticDownload());
        } else {
            EventReporter.reportEvent(1008, downloadUuid,
                    "" + UserInfoHolder.instance.isAutomaticDownload());
        }
        // Cleared after reporting, so a later finish with no new id reports an empty one.
        SPUtils.getInstance().put("sp_download_uuid", "");
    }
}
