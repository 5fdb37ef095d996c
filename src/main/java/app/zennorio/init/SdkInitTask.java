/*
 * Handles, on the main thread, the result delivered to SdkInitCallback. For action 1 (init), it
 * stops if the presenter's loading flag is already set and otherwise cancels the init timer. On
 * result 1 it then stores the channel id as the current game id, requests game auth and notifies
 * the download view; on result 2 it starts the game with the channel instead. For action 2 (login)
 * with result 1, it wraps the login info as JSON and sends it to the video view through the
 * session's config message. Any other action or result does nothing.
 */
package app.zennorio.init;

import com.alibaba.fastjson.JSON;
import com.valtetor.cloud.game.MicroApp;

import app.zennorio.model.ZennoRioSession;
import app.download.ui.DownloadView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;

/**
 * 处理sdk初始化(action 1)和登录(action 2)结果的任务
 */
public class SdkInitTask implements Runnable {
    public final SdkInitCallback owner;
    public final int action;
    public final int result;
    public final String loginInfo;

    public SdkInitTask(SdkInitCallback owner, int action, int result, String loginInfo) {
        this.owner = owner;
        this.action = action;
        this.result = result;
        this.loginInfo = loginInfo;
    }

    @Override
    public void run() {

        if (action == 1) {
            GamePresenter presenter = owner.presenter;
            // SdkInitTimer.onFinish sets loading, so an init result that arrives after the timeout
            // is ignored here.
            if (presenter.loading) {
                LogUtils.log(LogUtils.E, "--ZennoRioPresenter", "5s sdk un init complete!!");
                return;
            }

            if (presenter.sdkInitTimer != null) {
                presenter.sdkInitTimer.cancel();
                LogUtils.log(LogUtils.D, "--ZennoRioPresenter", "cancel sdk Init Timer");
            }


            if (result == 1) {
                LogUtils.log(LogUtils.E, "--ZennoRioPresenter", "sdk init success !!");
                String gameId = owner.presenter.channelProvider.getChannelId();
                LogUtils.log(LogUtils.D, "--ZennoRioPresenter", "--oaid=");
                SPUtils.getInstance("device_info").put("oaid", "");
                MicroApp.instance.currentGameId = gameId;
                owner.presenter.requestGameAuth(owner.activity, gameId);
                if (owner.presenter.callback != null) {
                    ((DownloadView) owner.presenter.callback).onAuthRequested(true);
                }


            } else if (result == 2) {
                LogUtils.log(LogUtils.E, "--ZennoRioPresenter", "sdk init fail !!");
                GamePresenter.startGameWithChannel(owner.presenter, owner.activity);
            }
        } else if (action == 2) {
            if (result == 1) {
                LogUtils.log(LogUtils.D, "--ZennoRioPresenter", "--sdk login success");
                //把 loginInfo 包装成 json 发送给游戏
                ZennoRioSession session = (ZennoRioSession) owner.presenter.model;
                HashMap<String, String> map = new HashMap<>();
                // For example, loginInfo "abc" is sent as {"loginInfo":"abc"}.
                map.put("loginInfo", loginInfo);
                String json = JSON.toJSONString(map);
                LogUtils.log(LogUtils.D, "--ZennoRioModel", "loginInfo=" + json);
                session.sendConfigMessage(owner.view, json);
            }
        }
    }


}
