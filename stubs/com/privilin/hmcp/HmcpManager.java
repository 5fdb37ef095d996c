// Stand-in for the cloud-game SDK (com.privilin.hmcp): the SDK's entry point. It keeps the auth URL, checks
// the access key and channel given to init (answered on the main thread), and holds the cloud id
// of the session that HmcpVideoView plays. It talks to no server.
package com.privilin.hmcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.privilin.hmcp.listeners.OnInitCallBackListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmcpManager {

    public static final String BUNDLE_HMCP_SAAS_AUTH_URL = "hmcpSaasAuthUrl";
    public static final String BUNDLE_ACCESS_URL = "accessUrl";
    public static final String BUNDLE_COUNTLY_URL = "countlyUrl";
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";

    private static HmcpManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String saasAuthUrl;
    private String accessKeyId;
    private String channelId;
    private boolean initialized;
    private volatile String cloudId = "";

    public static synchronized HmcpManager getInstance() {
        if (instance == null) {
            instance = new HmcpManager();
        }
        return instance;
    }

    public String getHmcpSaasAuthUrl() {
        return saasAuthUrl;
    }

    // Only the auth URL is used here; it must be an http(s) URL.
    public boolean setServiceUrl(Bundle bundle) {
        String authUrl = bundle.getString(BUNDLE_HMCP_SAAS_AUTH_URL);
        if (authUrl == null || !(authUrl.startsWith("http://") || authUrl.startsWith("https://"))) {
            return false;
        }
        saasAuthUrl = authUrl;
        return true;
    }

    public void init(Bundle bundle, Context context, final OnInitCallBackListener listener) {
        accessKeyId = bundle.getString(ACCESS_KEY_ID);
        channelId = bundle.getString(CHANNEL_ID);
        final String error;
        if (context == null) {
            error = "context is null";
        } else if (TextUtils.isEmpty(saasAuthUrl)) {
            error = "service url is not set";
        } else if (TextUtils.isEmpty(accessKeyId)) {
            error = "accessKeyId is empty";
        } else if (TextUtils.isEmpty(channelId)) {
            error = "channelId is empty";
        } else {
            error = null;
        }
        initialized = error == null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.success();
                } else {
                    listener.fail(error);
                }
            }
        });
    }

    // The id of the session being played, "" when none.
    public String getCloudId() {
        return cloudId;
    }

    // Used by the video view: play needs a successful init.
    public boolean isInitialized() {
        return initialized;
    }

    // Used by the video view. A new session: its id is made from the access key, channel, game, user and
    // start time.
    public String startSession(String appName, String userId) {
        String seed = accessKeyId + "|" + channelId + "|" + appName + "|" + userId + "|" + System.nanoTime();
        cloudId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return cloudId;
    }

    public void endSession() {
        cloudId = "";
    }
}
