/*
 * A retry hook that logs the presenter's current error code and restarts the game with the
 * activity and view held by the retry request.
 */
package app.zennorio.init;

import com.blankj.utilcode.util.LogUtils;

/**
 * 重试时重新开始游戏
 */
public class StartGameRetryCallback extends GamePresenter.RetryCallback {
    public final GamePresenter.RetryRequest parentHolder;

    public StartGameRetryCallback(GamePresenter.RetryRequest retryRequest) {
        // RetryCallback is an inner class of GamePresenter, so the request's presenter supplies
        // the enclosing instance.
        retryRequest.presenter.super();
        this.parentHolder = retryRequest;
    }

    @Override
    public void onRetry() {
        LogUtils.a("--retry--" + parentHolder.presenter.errorCode);
        parentHolder.presenter.startGame(parentHolder.activity, parentHolder.view);
    }
}
