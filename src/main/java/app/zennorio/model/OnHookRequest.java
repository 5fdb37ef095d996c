/*
 * Passes the on-hook answer on to an ApiCallback: success reports true, failure false, and in both
 * cases the data is null and the server message and the raw response go with it.
 */
package app.zennorio.model;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.callback.ApiCallback;
import app.net.api.ResponseCallback;

/**
 * 挂机时长上报应答，交给 callback
 */
public class OnHookRequest implements ResponseCallback<Void> {
    public final ApiCallback<Void> callback;

    public OnHookRequest(GameHistory gameHistory, ApiCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseResp<Void> info) {
        callback.onResult(true, info.getMsg(), null, info);
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        callback.onResult(false, error.getMsg(), null, error);
    }
}
