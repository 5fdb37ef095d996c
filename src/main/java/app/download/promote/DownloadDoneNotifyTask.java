package app.download.promote;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import b.h.a.f_2;

import app.zennorio.ui.NotificationHelper;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.receiver.NotificationClickReceiver;
import com.valtetor.cloud.game.service.MCGDownloadService;

import d.c.a.a.a0;

import java.util.TimerTask;

public class DownloadDoneNotifyTask extends TimerTask {
    public final MCGDownloadService service;

    public DownloadDoneNotifyTask(MCGDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        EventReporter.reportEvent(1016);
        String appName = "";
        MCGDownloadService s = service;
        // look up this app's label to use as the notification title
        String packageName = b.p.a_2.a_3.a().getPackageName();
        if (!a0.b(packageName)) {
            try {
                PackageManager pm = b.p.a_2.a_3.a().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                appName = pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        f_2 builder = NotificationHelper.buildNotification(s, appName, "下载完成,点击安装", "install");
        builder.a(8, true);
        builder.a(8);
        builder.P.when = System.currentTimeMillis();
        Intent intent = new Intent(s, NotificationClickReceiver.class);
        builder.g = PendingIntent.getBroadcast(s, 0, intent, 0);
        NotificationHelper.getNotificationManager(s).notify(2, builder.a());
    }
}
