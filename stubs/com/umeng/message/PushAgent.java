// Stand-in for the UMeng push SDK (com.umeng.message): registers the device for push and answers with a
// device token made from the package name and the device's Android id (on the main thread), keeps the
// push switch and counts app starts. No push server is reached, so no message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pushEnabled = true;
    private int appStarts;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(final UPushRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String deviceToken = UUID.nameUUIDFromBytes((context.getPackageName() + "|" + androidId)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        mainHandler.post(() -> callback.onSuccess(deviceToken));
    }

    public void onAppStart() {
        appStarts++;
        Log.i("PushAgent", "app start " + appStarts + ", push " + (pushEnabled ? "on" : "off"));
    }

    public void setPushEnable(boolean enable) {
        pushEnabled = enable;
    }
}
