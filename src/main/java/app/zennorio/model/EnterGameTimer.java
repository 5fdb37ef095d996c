/*
 * Counts down once and ignores the ticks; at the end, unless the presenter has lost its callback,
 * it sets error code 1002 and shows the retry dialog through that callback.
 */
package app.zennorio.model;

import android.os.CountDownTimer;

import com.blankj.utilcode.util.LogUtils;

import app.callback.ClientCallback;
import app.download.ui.DownloadView;
import app.zennorio.init.GamePresenter;

/**
 * 进入游戏看门狗：SaaS 初始化成功后开始计时，到时仍未进入游戏则按 SaaS 失败（1002）提示重试
 */
public class EnterGameTimer extends CountDownTimer {
    public final ClientCallback callback;

    public EnterGameTimer(ZennoRioSession session, long millisInFuture, long countDownInterval, ClientCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        LogUtils.d("--enter game timeout--");
        // The ClientCallback has to be a GamePresenter.SaasClientCallback, or this cast throws.
        GamePresenter presenter = ((GamePresenter.SaasClientCallback) callback).presenter;
        // With no callback there is no dialog to show, so the timeout is dropped.
        if (presenter.hasNoCallback()) {
            return;
        }
        presenter.errorCode = 1002;
        ((DownloadView) presenter.callback).showRetryDialog();
    }
}
