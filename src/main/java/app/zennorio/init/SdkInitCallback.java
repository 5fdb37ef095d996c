package app.zennorio.init;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.privilin.hmcp.widgets.HmcpVideoView;

import d.i.a.c.c_2;

/**
 * 登录和sdk初始化的结果都会在这里回调
 */
public class SdkInitCallback implements c_2 {

    /**
     * SdkInitTask reads these fields directly when it handles init and login results.
     */
    public final GamePresenter presenter;
    public final Activity activity;

    public final HmcpVideoView view;

    public SdkInitCallback(GamePresenter presenter, Activity activity, HmcpVideoView view) {
        this.presenter = presenter;
        this.activity = activity;
        this.view = view;
    }

    /**
     * Called by the SDK on its own thread; the result is handled on the main thread.
     */
    @Override
    public void onResult(int action, int result, String info) {
        new Handler(Looper.getMainLooper()).post(new SdkInitTask(this, action, result, info));
    }
}
