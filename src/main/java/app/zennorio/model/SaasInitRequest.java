/*
 * On SaaS init failure it logs the message, sets the presenter's error code to 1002, and posts a
 * RetryRunnable to the shared ConfigManager main-thread handler; that runnable wraps a RetryAction
 * for the same client callback.
 */
package app.zennorio.model;

import com.blankj.utilcode.util.LogUtils;

import app.callback.ClientCallback;
import app.zennorio.init.GamePresenter;
import app.zennorio.init.RetryAction;
import app.zennorio.ui.ConfigManager;
import app.zennorio.ui.RetryRunnable;
import app.zennorio.ui.SaasCallback;

/**
 * SaaS 初始化请求：失败时记下错误码 1002，1 秒后经 RetryAction 重新初始化
 */
public class SaasInitRequest implements SaasCallback {
    public final ZennoRioSession session;
    public final ClientCallback callback;

    public SaasInitRequest(ZennoRioSession session, ClientCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void onFail(String msg) {
        LogUtils.d("--saas init failed: " + msg);
        // The callback has to be a GamePresenter.SaasClientCallback; any other ClientCallback
        // makes this cast throw.
        GamePresenter.SaasClientCallback clientCallback = (GamePresenter.SaasClientCallback) callback;
        clientCallback.presenter.errorCode = 1002;
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.handler.postDelayed(new RetryRunnable(configManager, new RetryAction(clientCallback)), 1000L);
    }
}
