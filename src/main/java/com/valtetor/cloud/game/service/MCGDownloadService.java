package com.valtetor.cloud.game.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valtetor.cloud.game.MicroApp;

import app.download.promote.DownloadManager;
import app.download.promote.DownloadServiceListener;
import app.download.view.DownloadView;
import app.userinfo.UserInfoHolder;
import app.zennorio.model.DownloadModel;
import com.blankj.utilcode.util.LogUtils;
import download.support.DownloadSpeedLimiter;

import java.util.Timer;

/**
 * Downloads the full game's APK in the background. DownloadModel checks the URL and the free space
 * and then calls startDownload(); DownloadManager downloads, and DownloadServiceListener turns its
 * callbacks into notifications and bus events. ZennoRioActivity binds it and sets its speed limit.
 */
public class MCGDownloadService extends Service implements DownloadView {
    public final LocalBinder binder = new LocalBinder();
    public DownloadModel downloadModel;
    public DownloadManager downloadManager;
    /** The speed limit while a game streams, in bytes per second (ZennoRioActivity adjusts it). */
    public long speed;
    /** The latency of the last sample, in ms. */
    public long lastLatency;
    /** What the activity was showing when it set the download going; a verify fail goes back to it. */
    public int downloadMode;
    /** True while no game streams (queue, game over, network lost): the download has no limit then. */
    public boolean paused;
    public Timer notifyTimer;

    public class LocalBinder extends Binder {
        public MCGDownloadService getService() {
            return MCGDownloadService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadModel = new DownloadModel();
        downloadModel.view = this;
        downloadManager = DownloadManager.getInstance();
        downloadManager.listener = new DownloadServiceListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Sets the download going if it is not running: DownloadModel pings the URL and checks the disk
     * first. A running download only gets its speed limit.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (isDownloadRunning()) {
            downloadManager.setSpeed(paused ? 0 : speed);
        } else {
            restartDownload(true);
        }
    }

    /**
     * checkUrl: through DownloadModel (ping, fallback URL, disk space); else at once.
     */
    public void restartDownload(boolean checkUrl) {
        LogUtils.log(LogUtils.D, "--MCGDownloadService", "--restartDownload checkUrl=" + checkUrl);
        if (checkUrl) {
            downloadModel.startDownload(UserInfoHolder.instance.getDownloadUrl());
        } else {
            startDownload();
        }
    }

    @Override
    public void startDownload() {
        synchronized (downloadManager) {
            if (!isDownloadRunning()) {
                // A run that has ended stays in the manager and would keep a new one from starting
                downloadManager.cancel();
                speed = DownloadSpeedLimiter.getInstance().getInitSpeed();
            }
            downloadManager.setSpeed(paused ? 0 : speed);
            MicroApp.instance.downloadFlag = true;
            downloadManager.startDownload(UserInfoHolder.instance.getDownloadUrl());
        }
    }

    /**
     * No game streams (the activity is in the background, the game stopped, the user exits): the
     * download goes on without a speed limit.
     */
    public void stop() {
        downloadManager.setSpeed(0);
    }

    private boolean isDownloadRunning() {
        DownloadManager.DownloadThread thread = downloadManager.downloadThread;
        return thread != null && thread.isAlive();
    }
}
