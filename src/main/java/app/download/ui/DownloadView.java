package app.download.ui;

import app.net.base.ResultListener;

public interface DownloadView extends ResultListener {
    void onTotalLength(long total);
    void setPaused(boolean paused);
    void showDownloadSpeed(int i);
    void setConfirmed(boolean confirmed);
    void showQueueMessage(int code);
    void showMessage(String msg);
    void onError();
    void showErrorMessage(String msg);
    void onCancel2();
    void onFinish();
    void onShowGameFirstFrame();
    void onResume2();
    void onStart2();
    void onPause2();
    void onNetworkLost();
    void onNetworkRestored();
    void onQuit();
    void showInstallDialog();
    void showNoNetDialog();
    void showGameDefendDialog();
}
