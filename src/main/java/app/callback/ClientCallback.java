package app.callback;

/**
 * SaaS 初始化的调用方，由 GamePresenter.SaasClientCallback 实现
 */
public interface ClientCallback {
}
