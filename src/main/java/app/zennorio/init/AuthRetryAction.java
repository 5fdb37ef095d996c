/*
 * When run, it logs the presenter's current error code and asks the same presenter to request game
 * auth again, with the context and game id stored when the action was built.
 */
package app.zennorio.init;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

/**
 * 登录失败后的重试：重新请求登录
 */
public class AuthRetryAction extends GamePresenter.RetryCallback {

    public final GamePresenter presenter;
    public final Context context;
    public final String gameId;

    public AuthRetryAction(GamePresenter presenter, Context context, String gameId) {
        // The qualified super call binds the enclosing instance to the presenter.
        presenter.super();
        this.presenter = presenter;
        this.context = context;
        this.gameId = gameId;
    }

    @Override
    public void onRetry() {
        LogUtils.d("--retry--" + presenter.errorCode);
        presenter.requestGameAuth(context, gameId);
    }
}
