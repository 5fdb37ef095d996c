package app.zennorio.init;

import android.app.Activity;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.LogUtils;

/**
 * sdk初始化超时的处理类
 */
public class SdkInitTimer extends CountDownTimer {

    public final Activity activity;
    public final GamePresenter presenter;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public SdkInitTimer(GamePresenter presenter, long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.presenter = presenter;
        this.activity = activity;
    }

    /**
     * Nothing is done per tick; only expiry matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * Timeout path: setting loading makes SdkInitTask drop a late init result, then the game
     * starts through the channel path anyway.
     */
    @Override
    public void onFinish() {
        LogUtils.log(LogUtils.E, "--ZennoRioPresenter", "--startInitTimer-onFinish");
        presenter.loading = true;
        GamePresenter.startGameWithChannel(presenter, activity);
    }
}
