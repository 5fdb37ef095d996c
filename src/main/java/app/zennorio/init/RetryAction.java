/*
 * Retries SaaS initialisation: onRetry logs the presenter's last errorCode, then calls
 * initSaasManager again with the presenter and context carried by the SaasClientCallback.
 */
package app.zennorio.init;

import com.blankj.utilcode.util.LogUtils;

public class RetryAction extends GamePresenter.RetryCallback {

    public final GamePresenter.SaasClientCallback saasCallback;

    public RetryAction(GamePresenter.SaasClientCallback saasCallback) {
        // Supplies the enclosing presenter that the inner RetryCallback requires.
        saasCallback.presenter.super();
        this.saasCallback = saasCallback;
    }

    @Override
    public void onRetry() {
        LogUtils.a("--retry--" + saasCallback.presenter.errorCode);
        saasCallback.presenter.initSaasManager(saasCallback.context);
    }
}
