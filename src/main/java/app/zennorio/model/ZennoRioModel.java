/*
 * Receives the cloud player's callbacks and turns them into session timer changes, event reports,
 * bus posts and dialogs on the presenter's view. Status callbacks arrive as JSON text whose
 * "status" code selects a branch, and most branches stop the session's timers through
 * stopQueueTimer before acting. The presenter's isStopped flag is set on status 11 and cleared on
 * re-entry, and it gates most view updates. hasNoCallback guards every cast of the presenter's
 * callback to DownloadView. Device and message callbacks are routed by substring matching to bus
 * topics.
 */
package app.zennorio.model;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.enums.CloudPlayerKeyboardStatus;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.widgets.BaseVideoView;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.QueueInfo;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;

import app.callback.PlayCallback;
import app.zennorio.init.GamePresenter;
import app.zennorio.init.VideoPlayCallback;
import app.download.ui.DownloadView;
import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.net.api.EventReporter;
import app.share.WxShareTarget;
import app.zennorio.ui.VideoLatencyCheckTask;
import app.zennorio.ui.VideoLatencyMonitor;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现海马云 SDK 的 HmcpPlayerListener，把各种回调转发给 ZennoRioSession
 * 和业务侧的 PlayCallback。
 */
public class ZennoRioModel implements HmcpPlayerListener {

    /**
     * Shared with the timers: the countdown started on status 6 and stopQueueTimer both act on
     * this session's fields.
     */
    public final ZennoRioSession session;
    /**
     * Target for play, queue entry and release, and the view that config messages are sent
     * through; onSceneChanged also posts its work onto this view's thread.
     */
    public final HmcpVideoView videoView;
    /**
     * Every handler that uses it casts it to VideoPlayCallback, so a caller must pass that type or
     * the cast throws ClassCastException.
     */
    public final PlayCallback listener;

    public ZennoRioModel(ZennoRioSession session, HmcpVideoView videoView, PlayCallback listener) {
        this.session = session;
        this.videoView = videoView;
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onSuccess--");
    }

    @Override
    public void HmcpPlayerStatusCallback(String status) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--HmcpPlayerStatusCallback--" + status);
        // Payloads without the substring "status" are dropped without a report, so they never
        // reach the default branch.
        if (StringUtils.isEmpty(status) || !status.contains("status")) {
            return;
        }
        int statusCode = JsonUtils.getInt(status, "status");
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--status --", statusCode);
        switch (statusCode) {
            case 1: {
                videoView.play();
                break;
            }
            case 11: {
                EventReporter.reportEvent(2021);
                VideoPlayCallback callback = (VideoPlayCallback) listener;
                GamePresenter presenter = callback.presenter;
                // Set before the callback check, so later queue and error statuses skip their
                // dialogs even when no view is attached; only a later re-entry on status 102
                // clears it.
                presenter.isStopped = true;
                if (!presenter.hasNoCallback()) {
                    callback.presenter.pauseGame();
                    ((DownloadView) callback.presenter.callback).showNoInputDialog();
                }
                break;
            }
            case 13: {
                LogUtils.log(Log.DEBUG, "--ZennoRioModel", "\u8fdb\u5165\u961f\u5217\uff0c\u5f00\u59cb\u6392\u961f");
                // Both the enter-game timer and any running network countdown are cleared before the
                // queue is shown.
                session.stopQueueTimer();
                EventReporter.reportEvent(2022);
                // Stays -1 when the queue data cannot be parsed or names no position, and
                // showQueueMessage still receives it.
                int index = -1;
                try {
                    // getString throws when data, queues or message is missing, so such payloads
                    // end in the catch with index -1.
                    String data = new JSONObject(status).getString("data");
                    LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--queue data--" + data);
                    JSONObject object = new JSONObject(data);
                    String queues = object.getString("queues");
                    String message = object.getString("message");
                    LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--queue queues--" + queues);
                    // 队列为空时从提示文本中取排队位置
                    String number = "";
                    // The message is searched only when queues is the literal "[]". For example,
                    // message "wait 12 of 40" gives "12", the first digit run. A digit run too
                    // long for an int makes Integer.valueOf throw, and the catch leaves index at
                    // -1.
                    if (!TextUtils.isEmpty(queues) && "[]".equals(queues) && !TextUtils.isEmpty(message)) {
                        Matcher matcher = Pattern.compile("\\d+").matcher(message);
                        if (matcher.find()) {
                            number = matcher.group(0);
                        } else {
                            number = "";
                        }
                    }
                    if (!TextUtils.isEmpty(number)) {
                        // A number taken from the message takes precedence over the queue list.
                        index = Integer.valueOf(number);
                    } else {
                        // Otherwise the index comes from the queue list. Each bean holding
                        // priority 0 overwrites index, so the last such bean wins: beans with
                        // indexes 3 and 7 that both hold 0 give 7.
                        List<QueueInfo.QueuesBean> list = JSON.parseArray(queues, QueueInfo.QueuesBean.class);
                        if (list != null && !list.isEmpty()) {
                            LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--queuesBeans-" + list.get(0));
                            for (QueueInfo.QueuesBean bean : list) {
                                if (bean.getPriorities() != null && !bean.getPriorities().isEmpty()) {
                                    for (Integer priority : bean.getPriorities()) {
                                        if (priority.intValue() == 0) {
                                            index = bean.getIndex();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoPlayCallback callback = (VideoPlayCallback) listener;
                GamePresenter presenter = callback.presenter;
                if (!presenter.isStopped && !presenter.hasNoCallback()) {
                    ((DownloadView) callback.presenter.callback).onCancel();
                    ((DownloadView) callback.presenter.callback).showQueueMessage(index);
                }
                break;
            }
            case 15: {
                LogUtils.log(Log.DEBUG, "--ZennoRioModel", "\u6e38\u620f\u65f6\u95f4\u5230");
                EventReporter.reportEvent(2000);
                session.stopQueueTimer();
                ((VideoPlayCallback) listener).onPlayStop(statusCode);
                break;
            }
            case 102: {
                LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--cid=" + HmcpManager.getInstance().getCloudId());
                MicroApp.instance.cid = HmcpManager.getInstance().getCloudId();
                // Config is sent on every status 102, including the exiting path, before the
                // session flags are checked.
                session.sendConfigMessage(videoView, session.buildConfigInfo());
                // When exiting is set, the entry becomes a release: the flag is cleared, the view
                // released, and the timers left as they are.
                if (session.exiting) {
                    EventReporter.reportEvent(2010);
                    session.exiting = false;
                    videoView.release();
                    return;
                }
                session.stopQueueTimer();
                // beforeFirstEntry is true only until the first entry. Later entries take the resume path
                // below.
                if (session.beforeFirstEntry) {
                    // 首次进入游戏
                    EventReporter.reportEvent(2004);
                    // gameStarted and beforeFirstEntry are set before the view check, so a first
                    // entry without a view still counts and later entries take the resume path.
                    MicroApp.instance.gameStarted = true;
                    session.beforeFirstEntry = false;
                    VideoPlayCallback callback = (VideoPlayCallback) listener;
                    if (!callback.presenter.hasNoCallback()) {
                        ((DownloadView) callback.presenter.callback).onCancel();
                        ((DownloadView) callback.presenter.callback).onShowGameFirstFrame();
                        // Posts to gameIntoUrl with the presenter's gameHistory only when a view
                        // is attached; the re-entry path below posts it too.
                        ApiClient.getInstance().postWithAuth(ApiUrls.gameIntoUrl, String.class, new GameDataCallback(callback.presenter.gameHistory));
                    }
                    // The latency monitor singleton is rebound to this view with its late count
                    // reset. An existing Timer is reused after purge drops its cancelled tasks;
                    // otherwise a daemon Timer is created.
                    VideoLatencyMonitor monitor = VideoLatencyMonitor.INSTANCE;
                    monitor.videoView = videoView;
                    monitor.lateCount = 0;
                    Timer timer = monitor.timer;
                    if (timer == null) {
                        LogUtils.d("--timer is null --");
                        monitor.timer = new Timer(true);
                    } else {
                        LogUtils.d("--purge:" + timer.purge());
                        LogUtils.d("--timer is not null --");
                    }
                    LogUtils.d("--startTimer latencyTask--");
                    // First check after 500 ms, then every 1000 ms.
                    monitor.timer.schedule(new VideoLatencyCheckTask(monitor), 500L, 1000L);
                    d.i.a.b_2.getInstance().login(ActivityUtils.getTopActivity());
                    return;
                }
                // On re-entry without an attached view nothing else happens, not even the
                // gameIntoUrl post.
                VideoPlayCallback callback = (VideoPlayCallback) listener;
                if (callback.presenter.hasNoCallback()) {
                    return;
                }
                GamePresenter presenter = callback.presenter;
                // Clears the flag set by status 11, so queue and error dialogs show again.
                presenter.isStopped = false;
                ((DownloadView) presenter.callback).onCancel();
                ApiClient.getInstance().postWithAuth(ApiUrls.gameIntoUrl, String.class, new GameDataCallback(callback.presenter.gameHistory));
                ((DownloadView) callback.presenter.callback).onGameReentered();
                break;
            }
            case 6: {
                // 网络不可用时开始 60 秒倒计时
                if (session.netUnavailableTimer == null) {
                    session.netUnavailableTimer = new NetUnavailableTimer(session, 60000L, 1000L);
                    session.netUnavailableTimer.start();
                    // While this is set, onPlayerError returns early.
                    session.netUnavailable = true;
                    VideoPlayCallback callback = (VideoPlayCallback) listener;
                    GamePresenter presenter = callback.presenter;
                    // The countdown and flag stay set even when the dialog is skipped.
                    if (presenter.isStopped || presenter.hasNoCallback()) {
                        return;
                    }
                    ((DownloadView) callback.presenter.callback).showNetUnavailableDialog();
                }
                break;
            }
            case 7: {
                videoView.entryQueue();
                break;
            }
            case 17:
            case 18:
            case 19:
            case 22:
            case 23:
            case 29:
            case 100: {
                session.stopQueueTimer();
                // A data field that is missing or is not JSON throws into the catch, and the
                // teardown below still runs.
                try {
                    String data = new JSONObject(status).optString("data");
                    JSONObject object = new JSONObject(data);
                    String errorCode = object.optString("errorCode");
                    EventReporter.reportEvent(2020,
                            "errorCode: " + errorCode + ", errorMessage: " + object.optString("errorMessage"));
                    // This error code alone posts "server_busy" and returns, skipping the pause,
                    // the release and the dialogs.
                    if ("200211006".equals(errorCode)) {
                        BusUtils.post("server_busy");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoPlayCallback callback = (VideoPlayCallback) listener;
                GamePresenter presenter = callback.presenter;
                // Teardown order is pause, release the player view if present, cancel, then pick
                // the install or finish dialog.
                if (!presenter.isStopped && !presenter.hasNoCallback()) {
                    callback.presenter.pauseGame();
                    BaseVideoView playerView = callback.view;
                    if (playerView != null) {
                        playerView.release();
                    }
                    ((DownloadView) callback.presenter.callback).onCancel();
                    // The install dialog replaces the error dialog when isDownloadComplete() is true.
                    if (MicroApp.instance.isDownloadComplete()) {
                        ((DownloadView) callback.presenter.callback).showInstallDialog();
                    } else {
                        ((DownloadView) callback.presenter.callback).onFinish();
                    }
                }
                break;
            }
            default: {
                // Any other status code is reported with the raw JSON text.
                EventReporter.reportEvent(2020, status);
                break;
            }
        }
    }

    @Override
    public void onInputMessage(String message) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onInputMessage--" + message);
    }

    @Override
    public void onInputDevice(int device, int operation) {
        // 输入设备信息回调
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onInputDevice--i=" + device + ", i1=" + operation);
    }

    @Override
    public void onPlayStatus(int status, long time, String streamInfo) {
    }

    @Override
    public void onInterceptIntent(String intentData) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onInterceptIntent--s=" + intentData);
    }

    @Override
    public void onError(ErrorType errorType, String message) {
        LogUtils.e("--onError--" + message);
    }

    @Override
    public void onExitQueue() {
        // 退出排队回调
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onExitQueue--");
    }

    @Override
    public void onSceneChanged(final String msg) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onSceneChanged--" + msg);
        // Parsing and UI work run on the view's UI thread through post, because toasts and view
        // updates must happen there.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // Checks are substring tests in order, so a message containing "play" never
                // reaches the quality branches, and any message containing "firstFrameArrival" is
                // ignored.
                if (!StringUtils.isEmpty(msg) && !msg.contains("firstFrameArrival")) {
                    if (msg.contains("play")) {
                        // cur_rate is read from the nested extraInfo JSON and passed to
                        // showNetworkSpeed.
                        int curRate = JsonUtils.getInt(JsonUtils.getString(msg, "extraInfo"), "cur_rate");
                        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--curRate=" + curRate);
                        VideoPlayCallback callback = (VideoPlayCallback) listener;
                        if (!callback.presenter.hasNoCallback()) {
                            ((DownloadView) callback.presenter.callback).showNetworkSpeed(curRate);
                        }
                    } else if (msg.contains("crst")) {
                        // 开始切换画质
                        ToastUtils.showShort(StringUtils.getString(R.string.toast_change_quality_start));
                    } else if (msg.contains("cred")) {
                        // 切换画质结果
                        String extraInfo = JsonUtils.getString(msg, "extraInfo");
                        String result = JsonUtils.getString(extraInfo, "result");
                        // Only the results "0" and "1" are handled, and any other value shows
                        // nothing. Failure clears isSwitchingResolution. Success records cur_id as the
                        // current quality.
                        if ("0".equals(result)) {
                            ToastUtils.showShort(StringUtils.getString(R.string.toast_change_quality_fail));
                            InfoNewPopUtils.Holder.INSTANCE.isSwitchingResolution = false;
                            EventReporter.reportEvent(2025);
                        } else if ("1".equals(result)) {
                            ToastUtils.showShort(StringUtils.getString(R.string.toast_change_quality_success));
                            String curId = JsonUtils.getString(extraInfo, "cur_id");
                            InfoNewPopUtils.Holder.INSTANCE.setCurrentQuality(curId);
                            EventReporter.reportEvent(2024);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCloudDeviceStatus(String snippet) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onCloudDeviceStatus--=" + snippet);

        if (snippet != null && snippet.contains("type")) {
            // Unknown types map to -1 and do nothing.
            String deviceType = JsonUtils.getString(snippet, "type");
            int type = -1;
            // The string is first mapped to a small int, then the second switch acts on it; the
            // type name must match exactly.
            switch (deviceType) {
                case "weixin_share":
                    type = 0;
                    break;
                case "open_camera":
                    type = 1;
                    break;
                case "screen_cap":
                    type = 2;
                    break;
                case "open_gallery":
                    type = 3;
                    break;
                case "android_share":
                    type = 4;
                    break;
                case "gps":
                    type = 5;
                    break;
                default:
                    break;
            }

            switch(type) {
                case 0: {
                    // 触发分享
                    EventReporter.reportEvent(2113, snippet);
                    // Only a non-empty data.scene replaces session.sceneInfo; otherwise the
                    // previous value stays.
                    String data = JsonUtils.getString(snippet, "data");
                    if (!TextUtils.isEmpty(data)) {
                        String scene = JsonUtils.getString(data, "scene");
                        if (!TextUtils.isEmpty(scene)) {
                            session.sceneInfo = new WxShareTarget(scene);
                        }
                    }
                    break;
                }
                case 1: {
                    // 调用相机
                    EventReporter.reportEvent(2101, snippet);
                    // Camera requests are only reported; nothing is posted.
                    break;
                }
                case 2: {
                    // 截屏
                    EventReporter.reportEvent(2102, snippet);
                    // 回传截屏图片名称
                    String fileName = JsonUtils.getString(snippet, "image_name");
                    // The image name is posted as read, with no emptiness check.
                    BusUtils.post("screen_cap", fileName);
                    break;
                }
                case 3: {
                    // 打开相册
                    EventReporter.reportEvent(2104, snippet);
                    // 回传打开相册：选图上传
                    BusUtils.post("upload_pic");
                    break;
                }
                case 4: {
                    // 安卓原生分享
                    EventReporter.reportEvent(2112, snippet);
                    // 回传系统分享文本
                    String data = JsonUtils.getString(snippet, "data");
                    // The share text is posted only when data.content is non-empty, and the event
                    // is reported either way.
                    if (!TextUtils.isEmpty(data)) {
                        String content = JsonUtils.getString(data, "content");
                        if (!TextUtils.isEmpty(content)) {
                            BusUtils.post("system_share", content);
                        }
                    }
                    break;
                }
                case 5:
                    // gps
                    BusUtils.post("need_gps");
                    break;
                default: {
                }
            }
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState netWorkState) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onNetworkChanged--" + netWorkState.toString());
    }

    @Override
    public void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus cloudPlayerKeyboardStatus) {
        // 输入法状态
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onCloudPlayerKeyboardStatusChanged-- = ");
    }

    @Override
    public void onMessage(Message message) {
        // Payloads are matched by substring in this order, and the first match wins: configInfo,
        // loginInfo, payInfo, toUrl, topPackage. Payloads that match none are only logged.
        if (message != null && !StringUtils.isEmpty(message.payload)) {
            LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onMessage--" + message.toString());
            if (message.payload.contains("configInfo")) {
                // Answers a configInfo request by rebuilding the config, so it carries the current
                // cloud id and user switches.
                this.session.sendConfigMessage(videoView, this.session.buildConfigInfo());
            } else if (message.payload.contains("loginInfo")) {
                EventReporter.reportEvent(2012);
                d.i.a.b_2.getInstance().login(ActivityUtils.getTopActivity());
            } else if (message.payload.contains("payInfo")) {
                EventReporter.reportEvent(2200, message.payload);

                // 回传支付信息
                String data = message.payload;
                // The whole payload string is forwarded, not an extracted field; toUrl below does
                // the same.
                BusUtils.post("receive_pay", data);
            } else if (message.payload.contains("toUrl"))  {
                EventReporter.reportEvent(2143, message.payload);

                // 回传打开链接
                String url = message.payload;
                BusUtils.post("open_url", url);
            } else if (message.payload.contains("topPackage")) {
                EventReporter.reportEvent(2146, message.payload);

                // 回传其他界面的包名
                try {
                    // Unlike the other branches this one parses JSON, so a payload that mentions
                    // topPackage without being valid JSON is reported but posts nothing.
                    JSONObject obj = new JSONObject(message.payload);
                    if (obj.has("topPackage")) {
                        String packageName = obj.getString("topPackage");
                        BusUtils.post("event_other_ui", packageName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--message is null or message.payload is empty--");
        }
    }

    @Override
    public void onPermissionNotGranted(String permission) {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onPermissionNotGranted--s=" + permission);
        // Empty permission names are logged but not posted.
        if (!TextUtils.isEmpty(permission)) {
            BusUtils.post("permission_request", permission);
        }
    }

    @Override
    public void onPlayerError(String errorCode, String message) {
        // Reported before the netUnavailable check, so every player error is recorded.
        EventReporter.reportEvent(2020, "errorCode: " + errorCode + ", errorMessage: " + message);
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--onPlayerError--", errorCode, message);

        // While netUnavailable is set, nothing else happens and the countdown keeps running.
        // Otherwise the timers stop and onPlayStop receives -1.
        if (session.netUnavailable) return;
        // 异常处理
        session.stopQueueTimer();
        ((VideoPlayCallback) listener).onPlayStop(-1);
    }
}
