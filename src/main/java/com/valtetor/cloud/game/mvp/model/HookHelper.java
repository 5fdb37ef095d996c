package com.valtetor.cloud.game.mvp.model;

import android.text.TextUtils;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.userinfo.UserInfoHolder;

/**
 * Ends an on-hook from the app: the server stops keeping that cloud game running, and the game
 * starts again for the same account.
 */
public class HookHelper {

    public void closeHook(ZennoRioActivity activity, String cid) {
        if (!TextUtils.isEmpty(cid)) {
            ApiClient.getInstance().postWithAuth(ApiUrls.onHookStopUrl, String.class,
                    new HookCidCallback(activity.presenter.gameHistory), "cid", cid);
        }
        ZennoRioActivity.start(activity, UserInfoHolder.instance.getAccount(), "");
        activity.finish();
    }
}
