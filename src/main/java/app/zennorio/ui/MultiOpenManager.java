/*
 * Keeps each multi-open session alive with repeated renewal requests, one chain per uid.
 * scheduleRenewal cancels any pending renewal for the uid and sends one at once. Every result,
 * success or not, stores a new task in pendingTasks and posts it, and that task resends with the
 * same callback, so the chain repeats until the uid's entry is removed or replaced.
 * deleteMultiOpenSession ends the chain and asks the server to stop the session. User ids and cids
 * come from MemoryUidCache.
 */
package app.zennorio.ui;

import android.os.Handler;
import android.text.TextUtils;

import app.callback.ApiCallback;
import app.zennorio.model.GameHistory;
import app.zennorio.model.MultiOpenCallback;
import app.net.api.ApiClient;
import app.net.api.ApiUrls;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;

import com.valtetor.cloud.game.mvp.model.entity.BaseResp;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class MultiOpenManager {
    public static volatile MultiOpenManager instance;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * the posted renewals run there.
     */
    public final Handler handler = new Handler();
    public final Map<String, Runnable> pendingTasks = new HashMap<>();
    public final GameHistory repository = new GameHistory();

    public static MultiOpenManager getInstance() {
        if (instance == null) {
            synchronized (MemoryUidCache.class) {
                if (instance == null) {
                    instance = new MultiOpenManager();
                }
            }
        }
        return instance;
    }

    public void scheduleRenewal(String uid) {
        Runnable runnable = pendingTasks.get(uid);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            pendingTasks.remove(uid);
        }
        ApiCallback renewCallback = new ApiCallback() {
            // The task whose request this result answers; none for the immediate renewal.
            Runnable sentBy;

            @Override
            public void onResult(Boolean success, String msg, Object response, BaseResp resp) {
                // The session was deleted, or the renewal rescheduled, while the request was out.
                if (pendingTasks.get(uid) != sentBy) {
                    return;
                }
                String cid = MemoryUidCache.getInstance().getCid(uid);
                Runnable renewTask = () -> renewSession(uid, cid, this);
                sentBy = renewTask;
                pendingTasks.put(uid, renewTask);
                UserInfo userInfo = UserInfoHolder.INSTANCE.userInfo;
                // The delay is the configured time minus 300000. Missing user info, or a time of
                // 300000 or less, gives 600000 and so a delay of 300000; a time of 900000 waits
                // 600000.
                long refreshTime = userInfo == null || userInfo.getMultiOpenTime() <= 300000L ? 600000L : userInfo.getMultiOpenTime();
                handler.removeCallbacks(renewTask);
                handler.postDelayed(renewTask, refreshTime - 300000L);
            }
        };
        EventReporter.reportEvent(2138, "1");
        repository.renewMultiOpen(MemoryUidCache.getInstance().uidToUserId.get(uid), MemoryUidCache.getInstance().uidToCid.get(uid), renewCallback);
    }

    public void renewSession(String uid, String cid, ApiCallback callback) {
        EventReporter.reportEvent(2138, "2");
        repository.renewMultiOpen(MemoryUidCache.getInstance().uidToUserId.get(uid), cid, callback);
    }

    /**
     * Does nothing when no renewal task is pending for the uid, which includes the time while the
     * first, immediate request is still out.
     */
    public void deleteMultiOpenSession(String uid) {
        Runnable runnable = pendingTasks.get(uid);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            // The Long is unboxed, so the uid must have a user id entry here.
            long userId = MemoryUidCache.getInstance().uidToUserId.get(uid);
            String cid = MemoryUidCache.getInstance().uidToCid.get(uid);
            if (userId != -1L && !TextUtils.isEmpty(cid)) {
                ApiClient.getInstance().postWithAuth(ApiUrls.multiOpenOnHookStopUrl, String.class, new MultiOpenCallback(repository),
                        "userId", String.valueOf(userId), "cid", cid);
            } else {
                EventReporter.reportEvent(2142);
            }
            pendingTasks.remove(uid);
        }
    }
}
