/*
 * Counts down while the cloud network is unavailable and posts the remaining whole seconds on
 * "net_unavailable_progress" at each tick. When it finishes it hands control back to the session,
 * which clears its countdown state.
 */
package app.zennorio.model;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.BusUtils;

/**
 * 网络不可用时的倒计时：每次 tick 回传剩余秒数，结束时取消计时。
 */
public class NetUnavailableTimer extends CountDownTimer {
    public final ZennoRioSession session;

    /**
     * @param session           session
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 回调 {@link #onTick(long)} 的间隔（毫秒）
     */
    public NetUnavailableTimer(ZennoRioSession session, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.session = session;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,990 ms left posts 59.
        Integer seconds = (int) (millisUntilFinished / 1000L);
        BusUtils.post("net_unavailable_progress", seconds);
    }

    @Override
    public void onFinish() {
        session.cancelNetTimer();
    }
}
