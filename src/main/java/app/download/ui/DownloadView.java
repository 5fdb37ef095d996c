/*
 * Callbacks a download or play screen implements to receive status updates, messages and dialog
 * requests, in addition to those it inherits from ResultListener.
 */
package app.download.ui;

import app.net.base.ResultListener;

public interface DownloadView extends ResultListener {
    void onHookSuccess(long validTime);
    void onAuthRequested(boolean afterSdkInit);
    void showNetworkSpeed(int bytesPerSecond);
    void onSaasInitResult(boolean success);
    void showQueueMessage(int code);
    void showMessage(String msg);
    void onGameReentered();
    void showErrorMessage(String msg);
    void showRetryDialog();
    void onFinish();
    void onShowGameFirstFrame();
    void showNoInputDialog();
    void startWebPlay();
    void onPause2();
    void onNetworkLost();
    void showNetUnavailableDialog();
    void showContinueGameDialog();
    void showInstallDialog();
    void showNoNetDialog();
    void showGameDefendDialog();
}
