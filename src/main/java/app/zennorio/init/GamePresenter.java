/*
 * Drives the start of a cloud game session. checkPlayRemain checks remaining plays and time, may
 * divert to downloadUpdate, then hands off to checkGuide and checkGameStatus, which pick a guide
 * dialog, a blocking dialog or initSaasManager. requestGameAuth posts the login, sometimes reusing
 * a stored uid. On success it resets retry state, adjusts download flags and calls
 * checkPlayRemain; on failure it schedules a retry after one second. initSaasManager either starts
 * web play or sets HmcpManager's service URL and initialises it, while startGame arms a
 * five-second timer and runs initialisation on a new thread. Results go to the attached callback
 * cast to DownloadView, and most paths return early when hasNoCallback reports none.
 */
package app.zennorio.init;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.privilin.hmcp.Constants;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.net.api.EventReporter;
import app.net.base.CallbackHolder;
import app.callback.ApiCallback;
import app.callback.ClientCallback;
import app.zennorio.model.AuthRequest;
import app.zennorio.model.ChannelIdProvider;
import app.zennorio.model.ZennoRioSession;
import app.zennorio.model.GameHistory;
import app.zennorio.model.GameHistoryRequest;
import app.zennorio.model.NetworkMonitor;
import app.zennorio.model.OnHookRequest;
import app.zennorio.model.SaasInitRequest;
import app.userinfo.UserInfoHolder;
import app.download.ui.DownloadView;
import download.db.UsedUidDbHelper;
import download.task.DownloadListener;
import download.task.DownloadRunnable;
import download.task.DownloadTask;
import app.download.promote.DownloadManager;
import download.support.DownloadSpeedLimiter;
import app.zennorio.ui.ConfigManager;
import app.zennorio.ui.DeviceInfo;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.RetryRunnable;
import app.zennorio.ui.SaasInitListener;
import app.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.Locale;

public class GamePresenter extends CallbackHolder {

    public NetworkMonitor networkMonitor;

    public boolean loading;
    /**
     * When true, VideoPlayCallback.onPlayStop ignores stop events entirely.
     */
    public boolean isStopped = false;
    public boolean isReleased = false;

    /**
     * Passed into the auth, history and on-hook requests; reportGameHistory dereferences it
     * without a check, so it must be set before that call.
     */
    public GameHistory gameHistory;
    /**
     * Stays -1 until an auth failure sets 1001, or a failed SaaS init or enter-game timeout sets
     * 1002. Each SaaS retry logs it.
     */
    public int errorCode = -1;
    /**
     * Created lazily by startGame and reused on later calls; pauseGame cancels it.
     */
    public CountDownTimer sdkInitTimer;
    /**
     * Supplies the id that startGameWithChannel stores as MicroApp.currentGameId, so it must be
     * set before that call.
     */
    public ChannelIdProvider channelProvider;

    /**
     * 启动游戏
     */
    public void startGame(final Activity activity, final HmcpVideoView videoView) {
        LogUtils.a("--startEnterGameTimer-");
        // The timer is built once, with a 5000 ms duration and a 1000 ms tick, and restarted on
        // each call, so later calls keep the activity passed the first time.
        if (sdkInitTimer == null) {
            sdkInitTimer = new SdkInitTimer(this, 5 * 1000, 1000, activity);
        }
        sdkInitTimer.start();
        d.i.a.b_2 initExecutor = d.i.a.b_2.getInstance();
        SdkInitCallback initCallback = new SdkInitCallback(this, activity, videoView);
        // The work is handed to a new thread, so startGame returns before initialisation finishes
        // while the timer runs alongside it.
        new Thread(new d.i.a.a_2(initExecutor, initCallback)).start();
    }

    /**
     * 下载更新安装包
     */
    public void downloadUpdate() {
        // Without an attached view there is nowhere to report errors or the MD5 result, so nothing
        // is downloaded.
        if (hasNoCallback()) {
            return;
        }
        String fileDir = PathUtils.getFilesPathExternalFirst();
        // The name carries the version name, e.g. version 2.1 gives update_2.1.apk; with no update
        // info it becomes update_.apk.
        String fileName = String.format(Locale.getDefault(), "update_%s.apk",
                ObjectUtils.isNotEmpty(UserInfoHolder.instance.userInfo.getVersionUpdate()) ? UserInfoHolder.instance.userInfo.getVersionUpdate().getVersionName() : "");
        final File file = new File(fileDir, fileName);
        DownloadTask.DownloadRequest downloadRequest = new DownloadTask.DownloadRequest();
        downloadRequest.filePath = file.getAbsolutePath();
        downloadRequest.url = UserInfoHolder.instance.getVersionUrl();
        downloadRequest.listener = new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLength(long totalLength) {
                EventReporter.reportEvent(5001);
            }

            @Override
            public void onProgress(long finished, int progress) {
                // Progress goes out on the bus under update_progress rather than to the view, so
                // it is posted even after the view detaches.
                BusUtils.post("update_progress", progress);
            }

            @Override
            public void onError() {
                if (hasNoCallback()) {
                    return;
                }
                EventReporter.reportEvent(5003);
                try {
                    // Whatever was written before the error is deleted so that a later attempt
                    // does not find a stale file at this path.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((DownloadView) callback).showMessage("error");
            }

            @Override
            public void onFinish() {
                // The finish event is reported before the view check, so it is counted even when
                // no view is attached.
                EventReporter.reportEvent(5005);
                if (hasNoCallback()) {
                    return;
                }
                // The installer starts only if the file's MD5 matches the expected value, compared
                // case-insensitively; a mismatch deletes the file and reports md5_fail to the
                // view.
                String md5Value = FileUtils.getFileMD5ToString(file);
                if (md5Value.equalsIgnoreCase(UserInfoHolder.instance.getVersionMd5())) {
                    EventReporter.reportEvent(5002);
                    if (FileUtils.isFileExists(file)) {
                        Utils.getApp().startActivity(IntentUtils.getInstallAppIntent(file));
                    }
                } else {
                    EventReporter.reportEvent(5004);
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((DownloadView) callback).showMessage("md5_fail");
                }
            }
        };
        DownloadTask downloadTask = new DownloadTask(downloadRequest);
        ((DownloadView) callback).showErrorMessage(file.getAbsolutePath());
        // The task is queued on its executor, so the method returns at once and every result
        // arrives through the listener above.
        downloadTask.executor.execute(new DownloadRunnable(downloadTask));
    }

    /**
     * Stops the start-up countdown, so a stopped or ended session is not started again by it.
     */
    public void pauseGame() {
        // The timer is null until startGame first runs, so this check lets pauseGame be called
        // earlier.
        if (sdkInitTimer != null) {
            sdkInitTimer.cancel();
        }
    }

    /**
     * 上报游戏记录
     */
    public void reportGameHistory() {
        // Only a positive historyId is posted; it is sent both inside the request object and as
        // the gameHistoryId parameter.
        if (gameHistory.historyId > 0) {
            ApiClient.getInstance().postWithAuth(ApiUrls.gameExitUrl, String.class,
                    new GameHistoryRequest(gameHistory),
                    "gameHistoryId", gameHistory.historyId + "");
        }
    }

    /**
     * 检查游戏防护状态和下载地址，通过后初始化 SaaS
     */
    public void checkGameStatus() {
        // Missing user info counts as not defended (0).
        int isGameDefend = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getIsGameDefend();
        LogUtils.a("--isGameDefend: " + isGameDefend);
        // Defence takes priority. Next, with game float enabled and both download URLs empty, a
        // no-network dialog replaces the start; otherwise SaaS initialisation begins with the
        // application as context.
        if (isGameDefend == 1) {
            ((DownloadView) callback).showGameDefendDialog();
        } else if (MicroApp.instance.isGameFloatEnabled() && StringUtils.isEmpty(UserInfoHolder.instance.getDownloadUrl()) && StringUtils.isEmpty(UserInfoHolder.instance.getDownloadUrl1())) {
            ((DownloadView) callback).showNoNetDialog();
        } else {
            initSaasManager(MicroApp.instance);
        }
    }

    /**
     * 校验剩余次数和时长，需要时先下载更新
     */
    public void checkPlayRemain() {
        // Missing user info counts as zero remaining plays, which pauses the view.
        boolean hasPlayCount = (UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getPlayRemainCount()) > 0;
        // Play count is checked first; time is checked only when play time is limited (flag 0) and
        // the remaining time is zero or below. Either failure calls onPause2 and ends the chain.
        if (!hasPlayCount) {
            EventReporter.reportEvent(2001);
            ((DownloadView) callback).onPause2();
        } else if (UserInfoHolder.instance.getIsUnLimitedPlayTime() == 0 &&
                UserInfoHolder.instance.getPlayRemainTime() <= 0) {
            EventReporter.reportEvent(2000);
            ((DownloadView) callback).onPause2();
        } else {
            // userInfo is non-null here because a null one gives zero plays above. An update with
            // a valid URL diverts to downloadUpdate and skips the guide and launch steps; an
            // invalid URL is only reported, and the flow continues.
            if (ObjectUtils.isNotEmpty(UserInfoHolder.instance.userInfo.getVersionUpdate())) {
                if (RegexUtils.isURL(UserInfoHolder.instance.getVersionUrl())) {
                    downloadUpdate();
                    return;
                } else {
                    EventReporter.reportEvent(5006);
                }
            }
            checkGuide();
        }
    }

    public void checkGuide() {
        SPUtils prefUtils = SPUtils.getInstance();
        // Each guide dialog shows only while its stored count is below 3, e.g. a count of 2 shows
        // it and 3 falls through; this method only reads the counts.
        int installedGuideCount = prefUtils.getInt("sp_installed_show_guide_count", 0);
        int downloadedGuideCount = prefUtils.getInt("sp_downloaded_show_guide_count", 0);
        // With game float on, an installed full game shows the continue dialog; otherwise a
        // finished download does. Either dialog returns and skips checkGameStatus in this call.
        if (MicroApp.instance.isGameFloatEnabled()) {
            if (MicroApp.instance.isFullGameInstalled()) {
                int isNewUser = UserInfoHolder.instance.userInfo == null ? 0 : UserInfoHolder.instance.userInfo.getIsNewUser();
                EventReporter.reportEvent(1040,
                        String.valueOf(isNewUser));
                if (installedGuideCount < 3) {
                    ((DownloadView) callback).showContinueGameDialog();
                    return;
                }
            }
            boolean downloadFinished = MicroApp.instance.isDownloadComplete();
            if (downloadFinished && downloadedGuideCount < 3) {
                ((DownloadView) callback).showContinueGameDialog();
                return;
            }
        }
        checkGameStatus();
    }

    /**
     * requestGameAuth only starts the request, so onAuthRequested(false) runs before the auth result
     * arrives.
     */
    public static void startGameWithChannel(final GamePresenter presenter, final Activity activity) {
        EventReporter.reportEvent(4002);
        // The channel id becomes the current game id, which requestGameAuth sends as channelCode.
        String gameId = presenter.channelProvider.getChannelId();
        MicroApp.instance.currentGameId = gameId;
        presenter.requestGameAuth(activity, gameId);
        if (!presenter.hasNoCallback()) {
            ((DownloadView) presenter.callback).onAuthRequested(false);
        }
    }

    public final void requestGameAuth(final Context context, final String gameId) {
        // The wait message is shown before the request is sent.
        if (!hasNoCallback()) {
            ((DownloadView) callback).onSuccess(UserInfoHolder.instance.getWaitShowMsg());
        }
        ApiCallback<String> authCallback = new ApiCallback<String>() {
            @Override
            public void onResult(Boolean success, String msg, String data, BaseResp resp) {
                // A response that arrives after the view has detached is dropped.
                if (!hasNoCallback()) {
                    if (success) {
                        // A success clears the retry counter kept in ConfigManager.
                        ConfigManager.getInstance().retryCount = 0;
                        EventReporter.reportEvent(4001);
                        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                        EventReporter.reportEvent(1057,
                                hasPermission ? "1" : "0");
                        // Downloads are unpaused by default. When the pause switch is on, they
                        // stay paused and are cancelled unless automatic download is enabled, and
                        // the install guide is turned off.
                        DownloadManager.getInstance().paused = false;
                        if (UserInfoHolder.instance.isPauseDownloadSwitchOn()) {
                            DownloadManager.getInstance().paused = !UserInfoHolder.instance.isAutomaticDownload();
                            DownloadSpeedLimiter.getInstance().installGuideEnabled = false;
                            if (!UserInfoHolder.instance.isAutomaticDownload()) {
                                DownloadManager.getInstance().cancel();
                            }
                        }
                        // The model-2 download confirmation is reset unless install-guide
                        // reminders are on and the remind model is "2".
                        if (!UserInfoHolder.instance.isInstallGuideRemind() || !TextUtils.equals(UserInfoHolder.instance.getRemindModel(), "2")) {
                            SPUtils.getInstance().put("sp_is_model2_confirm_download", false);
                        }
                        // 已下载完成的安装包需校验大小，文件丢失则重置下载状态
                        boolean downloadProgressFinished = SPUtils.getInstance().getBoolean("sp_is_download_progress_finish");
                        if (!MicroApp.instance.isFullGameInstalled() && downloadProgressFinished) {
                            String apkPath = AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl());
                            File apkFile = new File(apkPath);
                            if (apkFile.isFile() && apkFile.exists()) {
                                // A size mismatch posts verify_fail and returns without
                                // checkPlayRemain, so the start stops here; a missing file instead
                                // clears the finished state and the flow continues.
                                if (apkFile.length() != UserInfoHolder.instance.getAppSize()) {
                                    BusUtils.post("verify_fail", 6);
                                    return;
                                }
                                EventReporter.reportEvent(1043);
                            } else {
                                MicroApp.instance.setDownloadComplete(false);
                                SPUtils.getInstance().put("sp_is_download_progress_finish", false);
                            }
                        }
                        checkPlayRemain();
                    } else {
                        // A failure sets errorCode 1001 and, after 1000 ms, runs an
                        // AuthRetryAction through ConfigManager's handler with the same context
                        // and game id.
                        errorCode = 1001;
                        ConfigManager configManager = ConfigManager.getInstance();
                        AuthRetryAction retryAction = new AuthRetryAction(GamePresenter.this, context, gameId);
                        configManager.handler.postDelayed(new RetryRunnable(configManager, retryAction), 1000L);
                    }
                }
            }
        };
        // 有 createNew 标记时优先复用未被占用的历史 uid，否则上报该标记
        String createNew = "0";
        if (!TextUtils.isEmpty(DeviceInfo.createNew)) {
            // The table is scanned for the first uid that MemoryUidCache does not already hold.
            SQLiteOpenHelper dbHelper = new UsedUidDbHelper(MicroApp.instance);
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Cursor cursor = writableDatabase.rawQuery("select uid from used_uid;", null);
            String unusedUid = null;
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                if (!MemoryUidCache.getInstance().uids.contains(uid)) {
                    unusedUid = uid;
                    break;
                }
            }
            cursor.close();
            writableDatabase.close();
            // A second query counts every row, which is compared below against the multi-open
            // limit.
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            Cursor countCursor = readableDatabase.rawQuery("select * from used_uid", null);
            countCursor.moveToFirst();
            int count = countCursor.getCount();
            LogUtils.log(LogUtils.D, "UidDb", "db getCount:" + count);
            countCursor.close();
            readableDatabase.close();
            // A free uid is reused only while the row count is within getMultiOpenCount, e.g. with
            // a limit of 3, three rows reuse it and four rows send the createNew value instead.
            // With no free uid, the value is always sent.
            if (TextUtils.isEmpty(unusedUid)) {
                createNew = DeviceInfo.createNew;
            } else if (count <= UserInfoHolder.instance.getMultiOpenCount()) {
                DeviceInfo.uid = unusedUid;
            } else {
                createNew = DeviceInfo.createNew;
            }
            // Clearing the flag makes it apply to a single login only.
            DeviceInfo.createNew = null;
        }
        LogUtils.log(LogUtils.D, "CreateNew", "getCreateNew:" + createNew);
        // channelCode comes from MicroApp.currentGameId, not the gameId parameter;
        // startGameWithChannel sets both to the same value.
        ApiClient.getInstance().postWithAuth(ApiUrls.loginUrl, String.class,
                new AuthRequest(gameHistory, authCallback),
                "customerId", "22",
                "channelCode", MicroApp.instance.currentGameId,
                "pkgName", com.blankj.utilcode.util.AppUtils.getAppPackageName(),
                "appChannelId", "gmc",
                "isOldCreateNew", createNew,
                "account", UserInfoHolder.instance.getAccount());
    }

    /**
     * Called from checkGameStatus and again by RetryAction; each call builds a fresh client
     * callback and init request.
     */
    public void initSaasManager(final Context context) {
        ((DownloadView) callback).onSuccess(UserInfoHolder.instance.getWaitShowMsg());
        // Play model "2" skips SaaS initialisation and starts directly through startWebPlay.
        if (TextUtils.equals(UserInfoHolder.instance.getPlayModel(), "2")) {
            if (hasNoCallback()) {
                return;
            }
            ((DownloadView) callback).startWebPlay();
        } else {
            // model is cast to ZennoRioSession, so the presenter must hold that type whenever the
            // SaaS path runs.
            ZennoRioSession session = (ZennoRioSession) model;
            SaasClientCallback clientCallback = new SaasClientCallback(this, context);
            boolean serviceUrlReady = false;
            // SDK debug mode is switched off before any service URL or init call.
            Constants.IS_DEBUG = false;
            String accessId = UserInfoHolder.instance.getBid();
            String channelId = MicroApp.instance.currentGameId;
            SaasInitRequest initRequest = new SaasInitRequest(session, clientCallback);
            LogUtils.log(LogUtils.D, "SaasManager", "--accessId--" + accessId);
            HmcpManager manager = HmcpManager.getInstance();
            if (!StringUtils.isEmpty("https://saas-rel.haimawan.com/s/rest/api")) {
                LogUtils.log(LogUtils.D, "SaasManager", "--SAAS_AUTH_URL--https://saas-rel.haimawan.com/s/rest/api");
                // An auth URL already set on the manager is kept, so a retry does not set it
                // again. Otherwise a bundle with the URL and empty access and countly URLs is
                // applied through setServiceUrl.
                if (!StringUtils.isEmpty(manager.getHmcpSaasAuthUrl())) {
                    LogUtils.log(LogUtils.D, "SaasManager", "--getHmcpSaasAuthUrl--" + manager.getHmcpSaasAuthUrl());
                    serviceUrlReady = true;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(HmcpManager.BUNDLE_HMCP_SAAS_AUTH_URL, "https://saas-rel.haimawan.com/s/rest/api");
                    bundle.putString(HmcpManager.BUNDLE_ACCESS_URL, "");
                    bundle.putString(HmcpManager.BUNDLE_COUNTLY_URL, "");
                    if (!manager.setServiceUrl(bundle)) {
                        LogUtils.log(LogUtils.D, "SaasManager", "--setServiceUrl is failed--");
                    } else {
                        LogUtils.log(LogUtils.D, "SaasManager", "--setServiceUrl is success--");
                        serviceUrlReady = true;
                    }
                }
            } else {
                LogUtils.log(LogUtils.D, "SaasManager", "--\u4e0d\u9700\u8981\u8bbe\u7f6esaas\u7684\u4ee3\u7406\u5730\u5740--");
                serviceUrlReady = true;
            }
            // If the URL could not be set, the init request fails directly and the SDK init is
            // never called.
            if (!serviceUrlReady) {
                initRequest.onFail("\u8bbe\u7f6esaas\u4ee3\u7406\u5730\u5740\u5931\u8d25");
            } else {
                // Init receives the bid as the access key id and the current game id as the
                // channel id; SaasInitListener relays its outcome to initRequest.
                Bundle bundle = new Bundle();
                bundle.putString(HmcpManager.ACCESS_KEY_ID, accessId);
                bundle.putString(HmcpManager.CHANNEL_ID, channelId);
                manager.init(bundle, context, new SaasInitListener(initRequest));
            }
        }
    }

    /**
     * 上报挂机时长
     */
    public void reportOnHookPlayTime(String cid, final long time) {
        ApiCallback<Void> resultCallback = new ApiCallback<Void>() {
            @Override
            public void onResult(Boolean success, String resultMsg, Void data, BaseResp baseResp) {
                if (success) {
                    if (hasNoCallback()) {
                        return;
                    }
                    EventReporter.reportEvent(2131, String.valueOf(time));
                    ((DownloadView) callback).onHookSuccess(time);
                } else {
                    if (hasNoCallback()) {
                        return;
                    }
                    // The loading dialog is dismissed only on the failure path.
                    DialogManager.dismissLoadingDialog();
                    EventReporter.reportEvent(2132, resultMsg);
                    ((DownloadView) callback).onFailure(resultMsg);
                }
            }
        };
        // An empty cid or a non-positive time skips the request and reports failure through the
        // same callback, so the view gets onFailure with a fixed message.
        if (!TextUtils.isEmpty(cid) && time > 0L) {
            ApiClient.getInstance().postPlain(ApiUrls.onHookStartUrl, Void.class,
                    new OnHookRequest(gameHistory, resultCallback),
                    "cid", cid, "onHookPlayTime", "" + time);
        } else {
            resultCallback.onResult(false, "cid\u4e0d\u5b58\u5728", null, null);
        }
    }

    /**
     * SaaS 初始化回调，重试时经 RetryAction 回到 initSaasManager
     */
    public static class SaasClientCallback implements ClientCallback {

        /**
         * Held so that RetryAction can call initSaasManager again on the same presenter with the
         * same context.
         */
        public final GamePresenter presenter;
        public final Context context;

        public SaasClientCallback(GamePresenter presenter, Context context) {
            this.presenter = presenter;
            this.context = context;
        }
    }

    /**
     * What restarting the start sequence needs: the presenter, the activity and the video view.
     */
    public static class RetryRequest {
        public final GamePresenter presenter;
        public final Activity activity;
        public final HmcpVideoView view;

        public RetryRequest(GamePresenter presenter, Activity activity, HmcpVideoView view) {
            this.presenter = presenter;
            this.activity = activity;
            this.view = view;
        }
    }

    /**
     * 重试回调基类
     */
    public abstract class RetryCallback implements ConfigManager.Callback {
        /**
         * As an inner class, each instance is bound to a GamePresenter, so subclasses declared
         * outside the presenter must supply that outer instance.
         */
        public final GamePresenter presenter = GamePresenter.this;
    }
}
