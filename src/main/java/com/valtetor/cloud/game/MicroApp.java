/*
 * Starts the app process and holds state shared across the app. The Application installs MultiDex
 * and the utility library in attachBaseContext, before onCreate runs. onCreate then publishes the
 * static instance, configures logging, buses and the API client, and registers push. Crash
 * reporting and analytics start only once the protocol has been agreed. Download and install state
 * is kept partly in public fields and partly in SharedPreferences flags. Resources are pinned to a
 * font scale of 1.0 so that user font settings do not change sizes.
 */
package com.valtetor.cloud.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.utils.UMUtils;

import androidx.multidex.MultiDex;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import app.net.api.ApiClient;
import app.util.BusRegistry;
import app.userinfo.UserInfoHolder;

import java.util.ArrayList;

public class MicroApp extends Application {

    /**
     * Assigned at the very start of onCreate, so it is null until the Application has been
     * created; other classes reach the shared fields below through it.
     */
    public static MicroApp instance;

    public boolean downloadReported;
    public String currentGameId;
    public boolean hasInitialized;
    /**
     * Read back by isDownloading; nothing in this class sets it.
     */
    public boolean downloadFlag;
    public String cachedDownloadUrl;
    /**
     * Starts false on each process start; BaseActivity reads it to close a duplicate activity
     * brought to the front.
     */
    public boolean appRunning = false;
    public String cid;
    public boolean gameStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so code run by the calls below can already use
        // MicroApp.instance.
        instance = this;
        initLogger();
        BusRegistry.registerAll();

        ApiClient.getInstance().init(this);

        // Both multi-open switches are forced off on every process start, whatever value was
        // stored before.
        SPUtils.getInstance().put("sp_multi_open_switch", false);
        SPUtils.getInstance().put("sp_multi_open_game_float_switch", false);

        // Push registration runs whether or not the protocol was agreed; crash reporting and
        // analytics wait for agreement in initServices.
        initPush();
        if (app.util.AppUtils.isProtocolAgreed()) {
            initServices();
        }
    }

    public final void initPush() {
        // Registration is attempted only when both the key string and the secret string are
        // non-empty.
        if (!TextUtils.isEmpty("YOUR_UMENG_APP_KEY") && !TextUtils.isEmpty("YOUR_UMENG_MESSAGE_SECRET")) {
            com.umeng.message.PushAgent.getInstance(this).register(new app.zennorio.ui.PushRegisterListener());
        }
    }

    public void initServices() {
        initCrashReport();
        initAnalytics();
        d.i.a.b_2.getInstance();
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load; Utils.init gives the utility library the Application before onCreate uses
        // SPUtils and LogUtils.
        MultiDex.install(this);
        Utils.init(this);
    }

    /**
     * 系统修改字体大小会使Resource获取到的度量单位改变
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // A user font scale other than 1.0, for example 1.3, makes this replace the configuration
        // with a default one whose fontScale is 1.0, so sp-based sizes render as at 1.0.
        if (configuration.fontScale != 1.0f) {
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Font scale is pinned again through getResources before the framework dispatches the
        // change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Crash reports carry the version name, the channel from the manifest meta-data CP_CHANNEL_ID,
     * and the package name.
     */
    public final void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion(AppUtils.getAppVersionName()).
                setAppChannel(app.util.AppUtils.getMetaData("CP_CHANNEL_ID")).setAppPackageName(AppUtils.getAppPackageName());

        // Reporting starts 1000 ms after initialisation.
        strategy.setAppReportDelay(1000);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // The reported model is Build.MANUFACTURER, a hyphen, then DeviceUtils.getModel().
        CrashReport.setDeviceModel(getApplicationContext(), Build.MANUFACTURER + "-" + DeviceUtils.getModel());
    }

    public final void initLogger() {
        LogUtils.Config config = LogUtils.getConfig();
        // With both the log switch and the console switch off, LogUtils calls print nothing,
        // including the i call at the end; the remaining settings matter only when a switch is
        // turned back on.
        config.setLogSwitch(false);
        config.setConsoleSwitch(false);

        config.setGlobalTag("micro-client");
        config.setLogHeadSwitch(true);

        config.setLog2FileSwitch(false);
        config.setDir("");
        config.setFilePrefix("");
        config.setFileExtension(".log");
        config.setBorderSwitch(false);
        config.setSingleTagSwitch(true);

        config.setConsoleFilter(LogUtils.V);
        config.setFileFilter(LogUtils.V);
        config.setStackDeep(1);
        config.setStackOffset(0);
        config.setSaveDays(3);

        // ArrayList arguments passed to LogUtils are rendered through their toString.
        LogUtils.IFormatter<ArrayList> listFormatter = new LogUtils.IFormatter<ArrayList>() {
            @Override
            public String format(ArrayList list) {
                return list.toString();
            }
        };
        config.addFormatter(listFormatter);
        config.setFileWriter(null);

        LogUtils.i(config.toString());
    }

    public final void initAnalytics() {
        if (TextUtils.isEmpty("YOUR_UMENG_APP_KEY") || TextUtils.isEmpty("YOUR_UMENG_MESSAGE_SECRET")) {
            return;
        }

        // In the main process, init runs on a new background thread so that onCreate does not wait
        // for it; other processes run it synchronously on the calling thread.
        if (UMUtils.isMainProgress(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    com.umeng.commonsdk.UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", null, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
                }
            }).start();
        } else {
            com.umeng.commonsdk.UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", null, com.umeng.commonsdk.UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        }

    }

    public void setDownloadComplete(boolean isComplete) {
        SPUtils.getInstance().put("sp_is_download_complete", isComplete);
    }

    public boolean isDownloadComplete() {
        // getBoolean gives false for a key that was never written, so a fresh install reports the
        // download as not complete.
        boolean isComplete = SPUtils.getInstance().getBoolean("sp_is_download_complete");
        LogUtils.a("--isDownloadComplete=" + isComplete);
        return isComplete;
    }

    /**
     * True once MCGDownloadService has started downloading the full game (downloadFlag).
     */
    public boolean isDownloading() {
        return downloadFlag;
    }

    public void resetDownloadState() {
        // The file path comes from the download URL held by UserInfoHolder. The file is deleted
        // and the media scanner is told, then both persisted flags are cleared, so later checks
        // see no finished download.
        String downloadFilePath = app.util.AppUtils.getDownloadFilePath(UserInfoHolder.getInstance().getDownloadUrl());
        FileUtils.delete(downloadFilePath);
        FileUtils.notifySystemToScan(downloadFilePath);
        instance.setDownloadComplete(false);
        SPUtils.getInstance().put("sp_is_download_progress_finish", false);
    }

    /**
     * Returns true only when the parser package differs from this app's own package and is
     * installed on the device.
     */
    public boolean isFullGameInstalled() {
        String targetPackage = UserInfoHolder.getInstance().getParserPkgName();
        String currentPackage = AppUtils.getAppPackageName();
        // A null target package name throws NullPointerException here. Equal names return false
        // without calling isAppInstalled.
        boolean installed = !targetPackage.equals(currentPackage);
        if (installed) {
            installed = AppUtils.isAppInstalled(targetPackage);
        }

        return installed;
    }

    public boolean isGameFloatEnabled() {
        // The float feature simply mirrors UserInfoHolder's download-action flag.
        return UserInfoHolder.getInstance().isDownloadAction();
    }


}
