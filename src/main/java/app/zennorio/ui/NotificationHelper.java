/*
 * Builds progress notifications for APK downloads that a Service shows and updates. Both progress
 * methods start from buildNotification, which on Android O and later first creates a silent
 * channel. Each call then posts the same notification id again, so repeated calls move one bar
 * instead of stacking new notifications. At 100 the title becomes the install prompt and tapping
 * opens the installer for apkPath. The NotificationManager is looked up once and cached in a
 * static field.
 */
package app.zennorio.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;
import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;

public class NotificationHelper {

    /**
     * Caches the manager from the first context passed; later calls ignore their context.
     */
    public static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static NotificationManager notificationManager;

    /**
     * progress is a percent on a 0 to 100 bar. A value of 42 gives the downloading title, the text
     * 42% and a bar at 42 of 100, while exactly 100 swaps in the click-to-install title and
     * content intent.
     */
    public static void showDownloadProgress(Service service, final int progress,
                                            final String apkPath, boolean foreground) {
        final String CHANNEL_DOWNLOAD = "mcg";
        String title = StringUtils.getString(R.string.notification_downloading_title);
        NotificationCompat.Builder builder = buildNotification(service,
                progress == 100 ? StringUtils.getString(R.string.text_click_install) : title,
                progress + "%", CHANNEL_DOWNLOAD);
        builder.setOnlyAlertOnce(false);
        builder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.setProgress(100, progress, false);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        builder.setGroup("gmc");
        if (progress == 100) {
            File file = FileUtils.getFileByPath(apkPath);
            builder.setContentIntent(PendingIntent.getActivity(
                    service, 0, IntentUtils.getInstallAppIntent(file), PendingIntent.FLAG_IMMUTABLE ));
        }
        Notification notification = builder.build();
        if (foreground) {
            // With foreground set, the service runs in the foreground with this notification. The
            // same id 1 is then used for notify, so both refer to one notification.
            service.startForeground(1, notification);
        }
        getNotificationManager(service).notify(1, notification);
    }

    public static void showPromotionProgress(Service service,
                                             final PromotionMaterial promotionMaterial, final int progress,
                                             final String apkPath, boolean foreground) {
        final String CHANNEL_DOWNLOAD = "mcg";
        String title = promotionMaterial.getPromotionName() + StringUtils.getString(R.string.notification_downloading_title);
        NotificationCompat.Builder builder = buildNotification(service,
                progress == 100 ? StringUtils.getString(R.string.text_click_install) : title,
                progress + "%", CHANNEL_DOWNLOAD);
        builder.setOnlyAlertOnce(false);
        builder.setDefaults(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.setProgress(100, progress, false);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        // Each promotion's group comes from its name and its notification id from the hash of its
        // main content URL, so repeated calls for one promotion update the same notification.
        builder.setGroup("prom:" + promotionMaterial.getPromotionName());
        if (progress == 100) {
            File file = FileUtils.getFileByPath(apkPath);
            builder.setContentIntent(PendingIntent.getActivity(
                    service, 0, IntentUtils.getInstallAppIntent(file), PendingIntent.FLAG_IMMUTABLE ));
        }
        Notification notification = builder.build();
        if (foreground) {
            service.startForeground(promotionMaterial.getContentMainUrl().hashCode(), notification);
        }
        getNotificationManager(service).notify(promotionMaterial.getContentMainUrl().hashCode(), notification);
    }

    /**
     * stopForeground(false) leaves the notification posted, and cancel then removes the one with
     * the given id. That id is 1 for the app download and the URL hash for a promotion.
     */
    public static void cancelNotification(Service service, int id) {
        service.stopForeground(false);
        getNotificationManager(service).cancel(id);
    }

    public static NotificationCompat.Builder buildNotification(Context context,
                                        String title, String text, String channelId) {
        // Notification channels exist only from Android O. The channel is named after the package
        // and has no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);
            channel.setSound(null, null);
            channel.setBypassDnd(true);
            getNotificationManager(context).createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, channelId);
        builder.setAutoCancel(true);
        if (title != null) {
            // Title and text are cut to 5 * 1024 = 5120 characters; shorter strings pass through
            // unchanged.
            builder.setContentTitle(title.length() > 5 * 1024 ? title.subSequence(0,
                    5 * 1024) : title);
        }
        if (text != null) {
            builder.setContentText(text.length() > 5 * 1024 ? text.subSequence(0,
                    5 * 1024) : text);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        return builder;
    }
}
