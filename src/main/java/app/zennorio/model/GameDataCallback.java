/*
 * Handles the game-into answer: on success the parsed gameHistoryId is stored on the shared
 * GameHistory for the exit report; on failure only the message is logged.
 */
package app.zennorio.model;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.net.api.ResponseCallback;

/**
 * 进入游戏应答：result 中的 gameHistoryId 记入 GameHistory，退出时上报
 */
public class GameDataCallback implements ResponseCallback<String> {
    public final GameHistory gameHistory;

    public GameDataCallback(GameHistory gameHistory) {
        this.gameHistory = gameHistory;
    }

    @Override
    public void onSuccess(BaseResp<String> info) {
        // A missing gameHistoryId reads as 0, which leaves the history unreported.
        gameHistory.historyId = JSON.parseObject(info.getResult()).getLongValue("gameHistoryId");
        LogUtils.d("--game into, historyId=" + gameHistory.historyId);
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        LogUtils.d("--game into failed: " + error.getMsg());
    }
}
