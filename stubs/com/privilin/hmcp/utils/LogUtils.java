// Stand-in for the cloud-game SDK (com.privilin.hmcp): its log helper, written to android.util.Log.
// Info lines are written only while Constants.IS_DEBUG is on; errors always.
package com.privilin.hmcp.utils;

import android.util.Log;

import com.privilin.hmcp.Constants;

public class LogUtils {

    public static void ifmt(String tag, String format, Object... args) {
        if (Constants.IS_DEBUG) {
            Log.i(tag, String.format(format, args));
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.IS_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
