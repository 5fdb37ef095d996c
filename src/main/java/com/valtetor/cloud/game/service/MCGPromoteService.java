package com.valtetor.cloud.game.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valtetor.cloud.game.mvp.model.entity.PromotionMaterial;

import app.download.promote.PromoteDownloadManager;
import app.zennorio.ui.NotificationHelper;
import com.blankj.utilcode.util.LogUtils;
import download.support.PromoteStorage;

/**
 * Downloads promoted apps (PromoteDownloadManager), each with its own progress notification.
 * ZennoRioActivity binds it with the first material in "extra_download_url" and sets its speed
 * limit.
 */
public class MCGPromoteService extends Service {
    public final LocalBinder binder = new LocalBinder();
    /** The speed limit while a game streams, in bytes per second (ZennoRioActivity adjusts it). */
    public long speed;
    /** The latency of the last sample, in ms. */
    public long lastLatency;

    public class LocalBinder extends Binder {
        public MCGPromoteService getService() {
            return MCGPromoteService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PromotionMaterial material = (PromotionMaterial) intent.getSerializableExtra("extra_download_url");
        if (material != null) {
            startDownload(material);
        }
        return binder;
    }

    public void startDownload(PromotionMaterial material) {
        LogUtils.log(LogUtils.D, "--MCGPromoteService", "--startDownload " + material.getContentMainUrl());
        PromoteDownloadManager.Holder.INSTANCE.startDownload(material.getContentMainUrl(),
                new PromoteDownloadCallback(this, material));
    }

    /**
     * No game streams (the activity is in the background, the game stopped, the user exits): the
     * downloads go on without a speed limit.
     */
    public void stop() {
        PromoteDownloadManager.Holder.INSTANCE.setSpeed(0);
    }

    /**
     * Progress and failure of one promoted app, on its download thread.
     */
    public static class PromoteDownloadCallback implements PromoteDownloadManager.PromoteCallback {
        public final MCGPromoteService service;
        public final PromotionMaterial material;

        public PromoteDownloadCallback(MCGPromoteService service, PromotionMaterial material) {
            this.service = service;
            this.material = material;
        }

        public void onDownloadProgress(String url, int percent, float bytesPerSecond) {
            LogUtils.log(LogUtils.D, "--MCGPromoteService", "--onDownloadProgress " + url + " " + percent + "% " + bytesPerSecond + " B/s");
            if (percent == 100) {
                // A finished URL may be downloaded again, and no longer shares the speed limit
                finished(url);
            }
            NotificationHelper.showPromotionProgress(service, material, percent,
                    PromoteStorage.InstanceHolder.INSTANCE.buildApkPath(url), false);
        }

        public void onDownloadFail(String url) {
            LogUtils.log(LogUtils.D, "--MCGPromoteService", "--onDownloadFail " + url);
            finished(url);
            NotificationHelper.getNotificationManager(service).cancel(material.getContentMainUrl().hashCode());
        }

        private void finished(String url) {
            PromoteDownloadManager manager = PromoteDownloadManager.Holder.INSTANCE;
            manager.removeThread(url);
            if (manager.threads.isEmpty()) {
                service.stopForeground(false);
            }
        }
    }
}
