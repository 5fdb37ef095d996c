/*
 * Retries once, then asks the download view for a retry dialog. With retryCount 0 a run sets it to
 * 1 and calls onRetry; the next run resets it to 0 and shows the dialog.
 */
package app.zennorio.ui;

import app.zennorio.init.GamePresenter;
import app.download.ui.DownloadView;

public class RetryRunnable implements Runnable {
    public final ConfigManager owner;
    public final ConfigManager.Callback callback;

    public RetryRunnable(ConfigManager owner, ConfigManager.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (owner.retryCount < 1) {
            owner.retryCount += 1;
            callback.onRetry();
        } else {
            owner.retryCount = 0;
            // callback must be a GamePresenter.RetryCallback whose presenter's callback is a
            // DownloadView, or the casts throw.
            if (!((GamePresenter.RetryCallback) callback).presenter.hasNoCallback()) {
                ((DownloadView) ((GamePresenter.RetryCallback) callback).presenter.callback).showRetryDialog();
            }
        }
    }
}
