/*
 * Switches the running game to another account when a list item is tapped. It looks up the uid
 * cached at the item's position and ignores taps on the current account. Otherwise it reports the
 * switch, relaunches the activity for the new uid and finishes the current one.
 */
package app.zennorio.listener;

import android.text.TextUtils;
import android.view.View;

import com.valtetor.cloud.game.ui.ZennoRioActivity;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.MultiOpenManager;
import app.zennorio.ui.MemoryUidCache;
import app.net.api.EventReporter;

public class GameItemClickListener implements View.OnClickListener {
    public final ZennoRioActivity activity;
    public final int position;

    public GameItemClickListener(ZennoRioActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        final String uid = MemoryUidCache.getInstance().getUidAt(position);
        // TextUtils.equals accepts nulls, so a null uid with a null account counts as the same
        // account and the tap does nothing.
        if (TextUtils.equals(uid,UserInfoHolder.instance.getAccount())) {
            return;
        }
        EventReporter.reportEvent(2136, UserInfoHolder.instance.getAccount(), uid);
        // Renewal is scheduled for the account being left, before the game for uid starts.
        MultiOpenManager.getInstance().scheduleRenewal(UserInfoHolder.instance.getAccount());
        ZennoRioActivity.start(activity, uid, "");
        activity.finish();
    }
}
