/*
 * Holds one Handler on the main Looper, so Runnables posted to it run on the UI thread.
 */
package app.zennorio.ui;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {

    public static final Handler handler = new Handler(Looper.getMainLooper());

}
