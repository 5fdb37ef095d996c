/*
 * Gets a parsed reply with code 10000, or else any other reply or a locally built code 999 error.
 */
package app.net.api;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

public interface ResponseCallback<T> {
    void onSuccess(BaseResp<T> info);

    void onFailure(BaseResp<Object> error);
}
