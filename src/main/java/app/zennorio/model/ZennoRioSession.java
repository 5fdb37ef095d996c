/*
 * Holds the mutable state shared between the player callbacks and the network countdown: the
 * exiting and first-entry flags, two countdown timers, the network-loss flag and the last share
 * scene. buildConfigInfo produces a JSON string of the form {"configInfo":{...}}, which
 * sendConfigMessage pushes through the player view and reports. cancelNetTimer and stopQueueTimer
 * can be called repeatedly; once the network timer field is null, cancelNetTimer changes nothing
 * further.
 */
package app.zennorio.model;

import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.enums.MessageType;
import com.privilin.hmcp.listeners.OnSendMessageListener;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.userinfo.UserInfoHolder;
import app.net.api.EventReporter;
import app.net.base.BaseModel;
import app.share.QualityInfo;
import app.zennorio.ui.DeviceInfo;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云游戏会话状态：计时器、首次启动标识、网络不可用标识与场景信息，
 * 并负责构造和发送 configInfo。
 */
public class ZennoRioSession implements BaseModel {

    /**
     * Checked on status 102: when true, the entry releases the view instead of proceeding, and the
     * flag is reset to false.
     */
    public boolean exiting;
    public CountDownTimer enterGameTimer;
    public CountDownTimer netUnavailableTimer;
    /**
     * Set together with netUnavailableTimer on status 6 and cleared only by cancelNetTimer, which
     * also posts a final 0.
     */
    public boolean netUnavailable;
    /**
     * Written by the share device callback with a WxShareTarget.
     */
    public QualityInfo sceneInfo;
    /** 首次进入游戏前为 true */
    public boolean beforeFirstEntry = true;

    /**
     * 发送配置信息到 HmcpVideoView
     *
     * @param msg 配置信息
     */
    public void sendConfigMessage(HmcpVideoView videoView, String msg) {
        // A null view or an empty message sends and reports nothing.
        if (videoView == null || StringUtils.isEmpty(msg)) return;

        // Every message goes out as MessageType.PAY_TYPE, and the listener only logs the send
        // result.
        videoView.sendMessage(msg, MessageType.PAY_TYPE, new OnSendMessageListener() {
            @Override
            public void result(boolean result, String mid) {
                LogUtils.log(Log.DEBUG, "--ZennoRioModel", "sendMessage:" + result + ", --mid=" + mid);
            }
        });
        // Reporting is keyed by substring, so messages containing neither key are sent but not
        // reported.
        if (msg.contains("configInfo")) {
            // 发送游戏参数
            EventReporter.reportEvent(2013, "configInfo", msg);
        } else if (msg.contains("loginInfo")) {
            // 发送用户信息
            EventReporter.reportEvent(2013, "loginInfo", msg);
        }
    }

    public final void cancelNetTimer() {
        CountDownTimer timer = this.netUnavailableTimer;
        if (timer != null) {
            timer.cancel();
            this.netUnavailableTimer = null;
            // Only a countdown still marked unavailable posts 0, so subscribers of the tick topic
            // receive a final 0 only once.
            if (netUnavailable) {
                netUnavailable = false;
                BusUtils.post("net_unavailable_progress", 0);
            }
        }
    }

    /**
     * enterGameTimer is cancelled but left set. The network countdown is always cancelled as well.
     */
    public void stopQueueTimer() {
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "--stopTimer-");
        CountDownTimer timer = this.enterGameTimer;
        if (timer != null) {
            timer.cancel();
        }
        cancelNetTimer();
    }

    /**
     * 封装发送给游戏的配置参数
     */
    public String buildConfigInfo() {
        Map<String, String> configInfo = new HashMap<>();
        configInfo.put("model", Build.MANUFACTURER + "-" + DeviceUtils.getModel());
        configInfo.put("systemVersion", Build.VERSION.RELEASE);
        // These three identifiers are always sent as empty strings.
        configInfo.put("imei1", "");
        configInfo.put("imei2", "");
        configInfo.put("mac", "");
        configInfo.put("oaid", SPUtils.getInstance("device_info").getString("oaid"));
        configInfo.put("androidId", DeviceInfo.getUid());
        configInfo.put("channelId", MicroApp.instance.currentGameId);
        configInfo.put("customerId", "22");
        configInfo.put("appChannelId", "gmc");

        UserInfo userInfo = UserInfoHolder.instance.userInfo;
        // With no user loaded, both switches are sent as "0".
        configInfo.put("isSupportLogin", String.valueOf(userInfo == null ? 0 : userInfo.getLocalLoginSwitch()));
        configInfo.put("isSupportPay", String.valueOf(userInfo == null ? 0 : userInfo.getInGamePaymentSwitch()));
        // 云机实例id
        configInfo.put("cid", HmcpManager.getInstance().getCloudId());

        // Wrapping the map under the configInfo key makes the result match the configInfo report
        // branch of sendConfigMessage and the configInfo test in onMessage.
        Map<String, Object> request = new HashMap<>();
        request.put("configInfo", configInfo);
        String msg = JSON.toJSONString(request);
        LogUtils.log(Log.DEBUG, "--ZennoRioModel", "configInfo=" + msg);
        return msg;
    }
}
