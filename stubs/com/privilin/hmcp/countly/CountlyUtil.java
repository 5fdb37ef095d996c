// Stand-in for the cloud-game SDK (com.privilin.hmcp): its event recorder (Countly). With no event server
// here, each event is written to android.util.Log.
package com.privilin.hmcp.countly;

import android.util.Log;

public class CountlyUtil {

    public static void recordEvent(String eventId, String text) {
        Log.i("CountlyUtil", eventId + ": " + text);
    }
}
