package app.callback;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;

/**
 * 接口请求结果回调：success 为 true 时 data 是应答的 result，否则 msg 是失败原因
 */
public interface ApiCallback<T> {
    void onResult(Boolean success, String msg, T data, BaseResp resp);
}
