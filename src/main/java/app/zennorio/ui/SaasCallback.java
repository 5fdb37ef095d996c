package app.zennorio.ui;

/**
 * SAAS初始化回调
 */
public interface SaasCallback {
}
