// Stand-in for the cloud-game SDK (com.privilin.hmcp): the player view. It is a plain View and renders no
// video. play(bundle) checks what the app passes in (SDK init, user, game name, play token), starts a
// session in HmcpManager and reports status 1 (ready) to the registered HmcpPlayerListener, on the main
// thread; release ends the session. Any other answer is status 100 with the reason.
package com.privilin.hmcp.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.listeners.CloudOperationListener;
import com.privilin.hmcp.listeners.HmcpPlayerListener;

public class BaseVideoView extends View {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARED = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSED = 3;
    protected static final int STATE_STOPPED = 4;
    protected static final int STATE_RELEASED = 5;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected HmcpPlayerListener playerListener;
    protected CloudOperationListener cloudOperationListener;
    protected UserInfo userInfo;
    protected String configInfo;
    protected Bundle playBundle;
    protected volatile int state = STATE_IDLE;
    // Counts sessions, so that a status posted for an ended session is dropped.
    protected int session;
    // Delay of the last answer between being posted and reaching the main thread, in ms.
    protected volatile long latency;
    // Posted by play for the playTime the app gives: the game time is over (status 15).
    protected final Runnable timeUp = () -> {
        state = STATE_STOPPED;
        JSONObject data = new JSONObject();
        data.put("cloudId", HmcpManager.getInstance().getCloudId());
        reportStatus(15, data);
    };

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHmcpPlayerListener(HmcpPlayerListener listener) {
        playerListener = listener;
    }

    public void setCloudOperationListener(CloudOperationListener listener) {
        cloudOperationListener = listener;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setConfigInfo(String configInfo) {
        this.configInfo = configInfo;
    }

    public void play(Bundle bundle) {
        String appName = bundle.getString("appName");
        if (!HmcpManager.getInstance().isInitialized()) {
            reportError("sdk_not_init", "HmcpManager.init has not succeeded");
        } else if (userInfo == null || TextUtils.isEmpty(userInfo.userId) || TextUtils.isEmpty(userInfo.userToken)) {
            reportError("user_info_missing", "no user id or token");
        } else if (TextUtils.isEmpty(appName)) {
            reportError("app_name_missing", "no appName");
        } else if (TextUtils.isEmpty(bundle.getString("cToken"))) {
            reportError("ctoken_missing", "no cToken");
        } else {
            playBundle = bundle;
            state = STATE_PREPARED;
            JSONObject data = new JSONObject();
            data.put("cloudId", HmcpManager.getInstance().startSession(appName, userInfo.userId));
            data.put("appName", appName);
            reportStatus(1, data);
        }
    }

    public long getVideoLatency() {
        return latency;
    }

    public void release() {
        mainHandler.removeCallbacks(timeUp);
        if (state != STATE_IDLE && state != STATE_RELEASED) {
            HmcpManager.getInstance().endSession();
        }
        session++;
        playBundle = null;
        state = STATE_RELEASED;
    }

    protected void reportStatus(int status, JSONObject data) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("data", data);
        final String text = json.toJSONString();
        final int postedFor = session;
        deliver(() -> {
            if (postedFor == session && playerListener != null) {
                playerListener.HmcpPlayerStatusCallback(text);
            }
        });
    }

    protected void reportError(String errorCode, String errorMessage) {
        JSONObject data = new JSONObject();
        data.put("errorCode", errorCode);
        data.put("errorMessage", errorMessage);
        reportStatus(100, data);
    }

    protected void deliver(final Runnable answer) {
        final long postedAt = SystemClock.uptimeMillis();
        mainHandler.post(() -> {
            latency = SystemClock.uptimeMillis() - postedAt;
            answer.run();
        });
    }
}
