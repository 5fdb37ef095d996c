/*
 * Holds the server's id for the current play and sends the multi-open on-hook renewal, passing its
 * outcome to an ApiCallback.
 */
package app.zennorio.model;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

import app.callback.ApiCallback;
import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.net.api.ResponseCallback;

/**
 * 游戏记录：进入游戏时服务端给出的记录 id（退出时上报），以及多开挂机的续期请求
 */
public class GameHistory {

    /**
     * 0 until the game-into answer arrives; GamePresenter.reportGameHistory sends nothing while it
     * is 0.
     */
    public long historyId;

    /**
     * 多开挂机续期
     */
    public void renewMultiOpen(Long userId, String cid, final ApiCallback callback) {
        // Posts with auth to the on-hook start URL, with userId and cid as name/value pairs; a
        // null userId goes out as the text "null" because of String.valueOf.
        ApiClient.getInstance().postWithAuth(ApiUrls.multiOpenOnHookStartUrl, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(BaseResp<String> info) {
                // On success the result string is passed on; on failure the data is null and the
                // error's message goes with it.
                callback.onResult(true, info.getMsg(), info.getResult(), info);
            }

            @Override
            public void onFailure(BaseResp<Object> error) {
                callback.onResult(false, error.getMsg(), null, error);
            }
        }, "userId", String.valueOf(userId), "cid", cid);
    }
}
