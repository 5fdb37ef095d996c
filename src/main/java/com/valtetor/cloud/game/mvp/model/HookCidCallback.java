/*
 * Log-only handler for the on-hook stop posted by HookHelper.closeHook; success and failure each
 * log the server message, and the activity restart there does not wait for it.
 */
package com.valtetor.cloud.game.mvp.model;

import com.blankj.utilcode.util.LogUtils;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.net.api.ResponseCallback;
import app.zennorio.model.GameHistory;

/**
 * 回到游戏时停止该云机挂机的应答，只记日志
 */
public class HookCidCallback implements ResponseCallback<String> {

    public HookCidCallback(GameHistory gameHistory) {
    }

    @Override
    public void onSuccess(BaseResp<String> info) {
        LogUtils.d("--on hook stopped: " + info.getMsg());
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        LogUtils.d("--on hook stop failed: " + error.getMsg());
    }
}
