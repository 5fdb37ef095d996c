/*
 * Checks that an APK download URL answers, then checks free storage and starts the download
 * through the attached view. startDownload needs a network connection and moves the work to a new
 * thread, where pingUrl sends a HEAD request; a 200 leads to checkDiskAndDownload, anything else
 * to retryPing. retryPing tries the second URL once, then reschedules the whole cycle on a Timer
 * as many times as the user info allows. The retry counter, timer and pinging flag are shared
 * between the ping thread and the timer thread, and view must be set before a download can start.
 */
package app.zennorio.model;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.netease.wdsky.gmc.R;

import app.download.view.DownloadView;
import app.net.api.EventReporter;
import app.net.base.BaseModel;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import app.userinfo.UserInfoHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadModel implements BaseModel {
    /**
     * Number of the next scheduled retry; starts at 1 and is only ever increased, then compared
     * with the configured retry count.
     */
    public int retryCount = 1;
    /**
     * Holds at most one pending retry; null when none is scheduled.
     */
    public Timer retryTimer;
    /**
     * True from scheduling a retry until its task runs, so further failures in that window
     * schedule nothing more.
     */
    public boolean pinging = false;
    public DownloadView view;

    /**
     * Without a connection a toast is shown and nothing is pinged or retried.
     */
    public final void startDownload(String url) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(StringUtils.getString(R.string.check_network));
            return;
        }
        // The ping is a blocking network call, so it runs off the caller's thread; all later
        // steps, including view.startDownload, run on this thread or on the retry timer's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventReporter.reportEvent(1046);
                pingUrl(url);
            }
        }).start();
    }

    public final void checkDiskAndDownload(String url) {
        // The URL that answered is stored as the current download URL, both in the holder cache
        // and in the saved user info.
        UserInfoHolder.instance.cachedDownloadUrl = url;
        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        if (userInfo != null) {
            userInfo.setDownloadUrl(url);
            UserInfoHolder.instance.setUserInfo(userInfo);
        }
        long size;
        // sp_apk_size maps a download URL to the app size recorded for it last time. For example,
        // a stored 50000000 against a current app size of 52000000 resets the download state,
        // while a stored 0 or an unparsable value leaves it alone.
        String apkInfo = SPUtils.getInstance().getString("sp_apk_size");
        if (StringUtils.isEmpty(apkInfo)) {
            LogUtils.log(LogUtils.D, "--DownloadModel", "--local no download url");
        } else {
            LogUtils.log(LogUtils.D, "--DownloadModel", "--local has download url");
            Map apkSizes = JSON.parseObject(apkInfo, Map.class);
            if (apkSizes.containsKey(UserInfoHolder.instance.getDownloadUrl())) {
                Object storedSize = apkSizes.get(UserInfoHolder.instance.getDownloadUrl());
                try {
                    size = Long.parseLong(storedSize.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    size = 0;
                }
                if (size == UserInfoHolder.instance.getAppSize()) {
                    LogUtils.log(LogUtils.D, "--DownloadModel", "--local is newest apk url " + size);
                } else if (size != 0) {
                    // 只要本地的apk不是最新的apk就删除
                    LogUtils.log(LogUtils.D, "--DownloadModel", "--local is no newest apk url, delete apk");
                    MicroApp.instance.resetDownloadState();
                }
            } else {
                LogUtils.log(LogUtils.D, "--DownloadModel", "--local is no this apk url");
            }
        }

        //保存当前包信息
        Map<String, Long> map = new HashMap<>();
        // The map is rebuilt with only the current URL, so entries for any other URL are dropped
        // on every call.
        map.put(UserInfoHolder.instance.getDownloadUrl(), UserInfoHolder.instance.getAppSize());
        SPUtils.getInstance().put("sp_apk_size", JSON.toJSONString(map));

        FileUtils.delete(FileUtils.getFileByPath(FileUtils.getFileName(url)));
        String sdDir = "";
        // When external storage is not mounted the path stays empty and the free size is read for
        // that empty path.
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        long availableSize = FileUtils.getFsAvailableSize(sdDir);

        long appSize = UserInfoHolder.instance.getAppSize();
        //服务器下发倍率，默认2.4
        UserInfo userInfo1 = UserInfoHolder.instance.userInfo;
        double ratio = 2.4;
        if (userInfo1 != null) {
            String magnification = userInfo1.getMagnification();
            if (!TextUtils.isEmpty(magnification)) {
                try {
                    ratio = Double.parseDouble(magnification);
                    LogUtils.d("--magnification: " + ratio);
                } catch (Exception e) {

                }
            }
        }

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // For example, an app size of 100 MB with the default ratio needs more than 240 MB free;
        // exactly 240 MB is not enough.
        boolean hasDiskSpace = availableSize > appSize * ratio;
        LogUtils.log(LogUtils.D, "--DownloadModel", "-- appSize ratio =" + ratio + " ， availableSize== " + availableSize/1024 + " ， " + " appSize * ratio == " + df.format(appSize * ratio / 1024));
        if (!hasDiskSpace) {
            LogUtils.log(LogUtils.D, "--DownloadModel", "availableSize not enough =" + availableSize);
            EventReporter.reportEvent(1015, String.valueOf(availableSize));
        }
        if (hasDiskSpace) {
            //上报下载标识：手动下载或自动下载
            MicroApp microApp = MicroApp.instance;
            // downloadReported limits this to once per MicroApp instance, and event 1013 goes out
            // only when no uuid is stored yet, so it is sent once per saved preferences.
            if (!microApp.downloadReported) {
                microApp.downloadReported = true;
                String downloadUuid = SPUtils.getInstance().getString("sp_download_uuid");
                if (TextUtils.isEmpty(downloadUuid)) {
                    downloadUuid = UUID.randomUUID().toString();
                    SPUtils.getInstance().put("sp_download_uuid", downloadUuid);
                    EventReporter.reportEvent(1013, downloadUuid, UserInfoHolder.instance.isAutomaticDownload() + "");
                }
            }

            // view must be non-null here; this point is reached only after a successful ping and
            // the space check.
            view.startDownload();
        } else {
            LogUtils.log(LogUtils.D, "--DownloadModel", "checkDiskSpace noDiskSpace");
            // Lack of space is signalled only by this bus message; no retry follows.
            BusUtils.post("no_disk_space");
        }
    }

    public final void retryPing(final String downloadUrl) {
        EventReporter.reportEvent(1003, downloadUrl);
        // Fall back to the second download url once when the first one failed
        if (!StringUtils.equals(UserInfoHolder.instance.getDownloadUrl(), UserInfoHolder.instance.getDownloadUrl2()) &&
                StringUtils.equals(downloadUrl, UserInfoHolder.instance.getDownloadUrl())) {
            // The fallback ping runs on the same thread and leaves the retry counter alone. If it
            // fails too, the failed URL is no longer the first one, so control reaches the
            // scheduled retries.
            pingUrl(UserInfoHolder.instance.getDownloadUrl2());
            return;
        }

        // A retry is already pending, so this failure adds nothing.
        if (pinging) {
            return;
        }
        pinging = true;

        LogUtils.log(LogUtils.D, "--DownloadModel", "two download url  netNoUseful");
        int reconnectCount = 0;
        int delaySeconds = 0;

        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        if (userInfo != null) {
            // Without user info both values stay 0, so the first failure after the fallback goes
            // straight to the final-failure branch.
            reconnectCount = userInfo.getDownloadUrlPingFailRetryCount();
            delaySeconds = userInfo.getDownloadUrlPingFailRetryInterval();
        }

        // Example: with a retry count of 3 and an interval of 5, retries 1, 2 and 3 each run 5
        // seconds after a failure; the next failure finds retryCount at 4 and reports event 1048.
        if (retryCount <= reconnectCount) {
            long delay = delaySeconds * 1000L;
            EventReporter.reportEvent(1047, String.valueOf(retryCount));

            if (retryTimer == null) {
                retryTimer = new Timer();
            }

            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtils.log(LogUtils.D, "--DownloadModel", "ping重试次数" + retryCount);
                    // this retry was the timer's only task; a later retry makes a new timer
                    retryTimer.cancel();
                    retryTimer = null;
                    pinging = false;
                    retryCount++;
                    // Each retry starts again from the first URL, so the second URL can be tried
                    // again inside every retry.
                    startDownload(UserInfoHolder.instance.getDownloadUrl());
                }
            }, delay);
        } else {
            LogUtils.log(LogUtils.D, "--DownloadModel", "ping重试最终失败");
            // Leaves no timer scheduled and pinging cleared, while retryCount keeps its value.
            pinging = false;
            if (retryTimer == null) {
                retryTimer = new Timer();
            }
            retryTimer.cancel();
            retryTimer = null;

            EventReporter.reportEvent(1048);
        }
    }

    public final void pingUrl(String downloadUrl) {
        boolean isUrl = false;
        // An empty or malformed URL counts as a failed ping and goes straight to retryPing.
        if (!StringUtils.isEmpty(downloadUrl)) {
            isUrl = RegexUtils.isURL(downloadUrl);
        }
        if (!isUrl) {
            retryPing(downloadUrl);
            return;
        }

        // Each ping builds its own client with 5-second timeouts; OkHttp may retry a failed
        // connection itself before an exception reaches the catch below.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                //错误重连
                .retryOnConnectionFailure(true)
                .build();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .head()
                .build();
        try {
            // Only the status code is needed, so the response is closed right after reading it.
            // Only 200 counts as available; any other status, such as 404, goes to retryPing.
            Response response = okHttpClient.newCall(request).execute();
            int code = response.code();
            response.close();
            LogUtils.log(LogUtils.D, "--DownloadModel", "--response code:" + code + ", url:" + downloadUrl);
            if (code == HttpURLConnection.HTTP_OK) {//可用
                LogUtils.log(LogUtils.D, "--DownloadModel", "---url available---" + downloadUrl);
                checkDiskAndDownload(downloadUrl);
            } else {//不可用
                LogUtils.log(LogUtils.D, "--DownloadModel", "---url unavailable---" + downloadUrl);
                retryPing(downloadUrl);
            }
        } catch (IOException e) {
            LogUtils.log(LogUtils.D, "--DownloadModel", "---check exception---");
            e.printStackTrace();
            // Timeouts and connection failures are treated the same way as a bad status.
            retryPing(downloadUrl);
        }
    }
}
