/*
 * Runs once on a timer after the main download finishes: it reports an event, then posts
 * notification id 2, which says the download is done and offers to install it. The title is the
 * host app's label, read from the package manager. Tapping it sends a broadcast to
 * NotificationClickReceiver, but on Android 12 and later it instead starts the installer for the
 * file at the service's download path.
 */
package app.download.promote;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.zennorio.ui.NotificationHelper;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.receiver.NotificationClickReceiver;
import com.valtetor.cloud.game.service.MCGDownloadService;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.util.TimerTask;

public class DownloadDoneNotifyTask extends TimerTask {
    public final MCGDownloadService service;

    public DownloadDoneNotifyTask(MCGDownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        EventReporter.reportEvent(1016);
        // Stays empty if the package name is blank or the lookup throws, so the notification is
        // then built with an empty title.
        String appName = "";
        // look up this app's label to use as the notification title
        String packageName = Utils.getApp().getPackageName();
        if (!StringUtils.isSpace(packageName)) {
            try {
                PackageManager pm = Utils.getApp().getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);
                appName = pi == null ? null : pi.applicationInfo.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        NotificationCompat.Builder builder = NotificationHelper.buildNotification(service, appName, "下载完成,点击安装", "install");
        // Posting again under the same id 2 while the notification is still shown does not sound
        // or vibrate a second time.
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(8);
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(service, NotificationClickReceiver.class);
        // This broadcast target is the one used below Android 12, because the later branch
        // replaces it; the PendingIntent is immutable and uses request code 0.
        builder.setContentIntent(PendingIntent.getBroadcast(service, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 blocks activity starts from a receiver that a notification tap starts, so
            // the tap opens the installer itself
            builder.setContentIntent(PendingIntent.getActivity(service, 0, IntentUtils.getInstallAppIntent(
                    FileUtils.getFileByPath(service.downloadManager.getDownloadPath())), PendingIntent.FLAG_IMMUTABLE));
        }
        // Id 2 is fixed, so each finished download replaces the earlier done notification rather
        // than adding another.
        NotificationHelper.getNotificationManager(service).notify(2, builder.build());
    }
}
