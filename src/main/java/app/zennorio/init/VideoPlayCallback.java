/*
 * Handles the end of cloud play. Unless the presenter is stopped or has no view, it reports the
 * game history, releases the video view, then tells the view to cancel and pause.
 */
package app.zennorio.init;

import com.privilin.hmcp.widgets.HmcpVideoView;

import app.callback.PlayCallback;
import app.download.ui.DownloadView;

public class VideoPlayCallback implements PlayCallback {

    public final GamePresenter presenter;
    public final HmcpVideoView view;

    public VideoPlayCallback(GamePresenter presenter, HmcpVideoView videoView) {
        this.presenter = presenter;
        this.view = videoView;
    }

    @Override
    public void onPlayStop(int status) {
        // isStopped suppresses everything below, including the history report.
        if (presenter.isStopped) {
            return;
        }
        if (presenter.hasNoCallback()) {
            return;
        }
        // 游戏中断后上报游戏记录
        presenter.reportGameHistory();

        if (view != null) {
            view.release();
        }
        ((DownloadView) presenter.callback).onCancel();
        ((DownloadView) presenter.callback).onPause2();
    }
}
