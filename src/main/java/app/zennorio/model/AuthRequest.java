package app.zennorio.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.mvp.model.entity.BaseResp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import app.callback.ApiCallback;
import app.net.api.ResponseCallback;
import app.userinfo.UserInfoHolder;
import app.zennorio.ui.MemoryUidCache;
import download.db.UsedUidDbHelper;

/**
 * 登录应答：result 是用户信息的 JSON，存入 UserInfoHolder 后把结果交给 callback
 */
public class AuthRequest implements ResponseCallback<String> {
    public final ApiCallback<String> callback;

    public AuthRequest(GameHistory gameHistory, ApiCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(BaseResp<String> info) {
        UserInfo userInfo = JSON.parseObject(info.getResult(), UserInfo.class);
        UserInfoHolder.instance.setUserInfo(userInfo);
        // The account is one of this device's: it joins the running ones (multi-open) with its
        // user id, and the stored ones (used_uid) as the most recent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
            MemoryUidCache.getInstance().addUid(userInfo.getAccount(), userInfo.getUserId());
            new UsedUidDbHelper(MicroApp.instance).saveUid(userInfo.getAccount());
        }
        callback.onResult(true, info.getMsg(), info.getResult(), info);
    }

    @Override
    public void onFailure(BaseResp<Object> error) {
        callback.onResult(false, error.getMsg(), null, error);
    }
}
