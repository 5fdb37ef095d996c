/*
 * Receives the outcome of the SDK initialization started through a SaasInitRequest. On success it
 * reports event 2002, sets the shared ConfigManager initState to 0 and tells the presenter's
 * DownloadView that init succeeded. It then starts the session's enter-game timer, building it on
 * first use. On failure it hands the message to the request's onFail. With a null callback both
 * outcomes only log.
 */
package app.zennorio.ui;

import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.callback.ClientCallback;
import app.zennorio.init.GamePresenter;
import app.zennorio.model.ZennoRioSession;
import app.zennorio.model.EnterGameTimer;
import app.zennorio.model.SaasInitRequest;
import app.download.ui.DownloadView;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;

/**
 * Casts assume the callback is a SaasInitRequest whose own callback is a
 * GamePresenter.SaasClientCallback; any other type throws ClassCastException.
 */
public final class SaasInitListener implements OnInitCallBackListener {
    /**
     * Held as the SaasCallback interface but cast to SaasInitRequest on each outcome.
     */
    public final SaasCallback callback;

    public SaasInitListener(SaasCallback saasCallback) {
        callback = saasCallback;
    }

    @Override
    public void success() {
        com.blankj.utilcode.util.LogUtils.log(com.blankj.utilcode.util.LogUtils.D, "SaasManager", "--saas init success--");
        if (callback != null) {
            SaasInitRequest request = (SaasInitRequest) callback;
            com.blankj.utilcode.util.LogUtils.log(com.blankj.utilcode.util.LogUtils.D, "--ZennoRioModel", "\u521d\u59cb\u5316 SDK \u6210\u529f");
            EventReporter.reportEvent(2002, "1");
            // The request's callback is cast here to reach its presenter; the same object goes to
            // the timer below as a plain ClientCallback.
            GamePresenter.SaasClientCallback initCallback = (GamePresenter.SaasClientCallback) request.callback;
            com.blankj.utilcode.util.LogUtils.log(com.blankj.utilcode.util.LogUtils.D, "--ZennoRioPresenter", "\u521d\u59cb\u5316 SDK \u6210\u529f");
            ConfigManager.getInstance().initState = 0;
            // The view is notified only when the presenter holds a callback, which is then cast to
            // DownloadView.
            if (!initCallback.presenter.hasNoCallback()) {
                ((DownloadView) initCallback.presenter.callback).onSaasInitResult(true);
            }
            ZennoRioSession session = request.session;
            ClientCallback clientCallback = request.callback;
            com.blankj.utilcode.util.LogUtils.log(com.blankj.utilcode.util.LogUtils.D, "--ZennoRioModel", "--startEnterGameTimer-");
            // Create the timer once; without user info the interval is 0
            if (session.enterGameTimer == null) {
                // User info is read only when the timer is first built.
                UserInfo userInfo = UserInfoHolder.instance.userInfo;
                session.enterGameTimer = new EnterGameTimer(session,
                        userInfo == null ? 0L : userInfo.getNotEnterCloudPlayInterval(), 1000L, clientCallback);
            }
            // start runs on every success, including a repeated init that reuses an existing
            // timer.
            session.enterGameTimer.start();
        }
    }

    @Override
    public void fail(String msg) {
        com.blankj.utilcode.util.LogUtils.log(com.blankj.utilcode.util.LogUtils.D, "SaasManager", "--saas init failed--");
        if (callback != null) {
            ((SaasInitRequest) callback).onFail(msg);
        }
    }
}
