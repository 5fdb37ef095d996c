/*
 * Answer to the stop-multi-open request: success and failure each write the server's message to
 * the debug log, and neither outcome triggers any further step.
 */
package app.zennorio.model;

import com.blankj.utilcode.util.LogUtils;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.net.api.ResponseCallback;

/**
 * 停止多开挂机的应答，只记日志
 */
public class MultiOpenCallback implements ResponseCallback<String> {

    public MultiOpenCallback(GameHistory gameHistory) {
    }

    @Override
    public void onSuccess(BaseResp<String> info) {
        LogUtils.d("--multi open stopped: " + info.getMsg());
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        LogUtils.d("--multi open stop failed: " + error.getMsg());
    }
}
