// Stand-in for the UMeng common SDK (com.umeng.commonsdk): analytics init. There is no analytics server
// here, so init only checks and logs the configuration it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(appKey)) {
            Log.e("UMConfigure", "init: appKey is empty");
            return;
        }
        Log.i("UMConfigure", "init " + context.getPackageName() + " appKey=" + appKey + " channel=" + channel
                + " deviceType=" + deviceType + " pushSecret set=" + !TextUtils.isEmpty(pushSecret));
    }
}
