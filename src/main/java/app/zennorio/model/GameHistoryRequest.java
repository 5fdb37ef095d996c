/*
 * Answer to the game exit report: both outcomes are only written to the debug log with the
 * server's message, and nothing else depends on them.
 */
package app.zennorio.model;

import com.blankj.utilcode.util.LogUtils;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.net.api.ResponseCallback;

/**
 * 游戏记录上报应答，只记日志
 */
public class GameHistoryRequest implements ResponseCallback<String> {

    public GameHistoryRequest(GameHistory gameHistory) {
    }

    @Override
    public void onSuccess(BaseResp<String> info) {
        LogUtils.d("--game exit reported: " + info.getMsg());
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        LogUtils.d("--game exit report failed: " + error.getMsg());
    }
}
