package app.download.promote;

import android.os.Vibrator;

import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.service.MCGDownloadService;

import app.zennorio.ui.MainThreadHandler;
import app.zennorio.ui.NotificationHelper;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import d.c.a.a.j;
import d.c.a.a.p;
import download.task.DownloadListener2;

import java.util.Timer;

public class DownloadServiceListener implements DownloadListener2 {
    public final MCGDownloadService service;

    public DownloadServiceListener(MCGDownloadService service) {
        this.service = service;
    }

    @Override
    public void onVerifyFail() {
        d.c.a.a.e_2.b_2.a.a("verify_fail", service.verifyFailCount);
    }

    @Override
    public void onLength(long totalLength) {
        j.a(3, "--MCGDownloadService", new Object[]{"--mcgDownloadService--onStart-totalLength=" + totalLength});
        NotificationHelper.showDownloadProgress(service, 0, service.downloader.getApkPath(), true);
    }

    @Override
    public void onProgress(long bytesPerSecond, int percent) {
        j.a(3, "--MCGDownloadService", new Object[]{"--mcgDownloadService--onProgress-speed=" + d.c.a.a.a_2.a(bytesPerSecond) + ", progress=" + percent});
        NotificationHelper.showDownloadProgress(service, percent, service.downloader.getApkPath(), false);
        d.c.a.a.e_2.b_2.a.a("download_progress", percent);
        d.c.a.a.e_2.b_2.a.a("download_speed", bytesPerSecond);
    }

    @Override
    public void onError() {
        j.a(3, "--MCGDownloadService", new Object[]{"--mcgDownloadService--onError"});
        Runnable task = new Runnable() {
            @Override
            public void run() {
                service.restartDownload(true);
            }
        };
        MainThreadHandler.handler.postDelayed(task, 5000L);
    }

    @Override
    public void onFinish() {
        j.a(3, "--MCGDownloadService", new Object[]{"--mcgDownloadService--onFinish"});
        // lazily fetch the system vibrator and give a short buzz
        if (b.s.t.d_4 == null) {
            b.s.t.d_4 = (Vibrator) b.p.a_2.a_3.a().getSystemService("vibrator");
        }
        Vibrator vibrator = b.s.t.d_4;
        if (vibrator != null) {
            vibrator.vibrate(100L);
        }
        NotificationHelper.showDownloadProgress(service, 100, service.downloader.getApkPath(), false);
        MicroApp.instance.setDownloadComplete(true);
        d.c.a.a.e_2.b_2.a.a("download_progress", 100);
        d.c.a.a.e_2.b_2.a.a("download_speed", 0);
        Timer timer = service.notifyTimer = new Timer(true);
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        timer.schedule(new DownloadDoneNotifyTask(service),
                userInfo == null ? 0L : userInfo.getDelayPushDownloadDoneInterval());
        String downloadUuid = p.a().b("sp_download_uuid");
        if (MicroApp.instance.hasInitialized) {
            EventReporter.reportEvent(1009, downloadUuid,
                    "" + UserInfoHolder.instance.isAutomaticDownload());
        } else {
            EventReporter.reportEvent(1008, downloadUuid,
                    "" + UserInfoHolder.instance.isAutomaticDownload());
        }
        p.a().a("sp_download_uuid", "");
    }
}
