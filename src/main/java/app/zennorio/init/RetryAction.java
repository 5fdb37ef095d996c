package app.zennorio.init;

import d.c.a.a.j;

public class RetryAction extends GamePresenter.RetryCallback {

    public final GamePresenter.SaasClientCallback saasCallback;

    public RetryAction(GamePresenter.SaasClientCallback saasCallback) {
        // The qualified super call binds the enclosing instance to the callback's presenter.
        saasCallback.presenter.super();
        this.saasCallback = saasCallback;
    }

    @Override
    public void onRetry() {
        j.a("--retry--" + saasCallback.presenter.errorCode);
        // A retry reruns the whole initialisation, including the loading display.
        saasCallback.presenter.initSaasManager(saasCallback.context);
    }
}
