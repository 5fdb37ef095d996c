/*
 * Runs when removal of one multi-open slot is confirmed. The uid at index is read before
 * removeUidAt, so the session deleted matches the slot removed. The remaining uids then drive the
 * UI, and the adapter gets fresh tab labels numbered from 1.
 */
package infopop;

import android.view.View;

import app.zennorio.listener.PromotionHandler;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.MultiOpenManager;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;

import dialog.adapter.MultiOpenListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the multi-open session at the given index and refreshes the list
 */
public class MultiOpenDialogCallback implements CommonDialog.OnRightClickListener {

  public final MultiOpenListAdapter adapter;
  public final int index;
  public final View funMultiOpen;
  public final GameActionCallback callback;

  public MultiOpenDialogCallback(
      InfoNewPopUtils utils,
      int index,
      View funMultiOpen,
      MultiOpenListAdapter adapter,
      GameActionCallback callback
  ) {
    this.index = index;
    this.funMultiOpen = funMultiOpen;
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onRightClick() {
    String uid = MemoryUidCache.getInstance().getUidAt(index);
    MultiOpenManager.getInstance().deleteMultiOpenSession(uid);
    MemoryUidCache.getInstance().removeUidAt(index);
    List<String> uids = MemoryUidCache.getInstance().uids;
    int size = uids.size();

    int openCount = UserInfoHolder.instance.getMultiOpenCount();
    // Example: with an allowed count of 3 and three uids, removing one leaves 2, so tv_create_new
    // becomes visible again.
    if (size < openCount) {
      funMultiOpen.findViewById(R.id.tv_create_new).setVisibility(View.VISIBLE);
    }
    // Labels are positions, not uids: two remaining uids give tabs "1" and "2".
    ArrayList<String> tabs = new ArrayList<>();
    for (int m = 0; m < uids.size(); m++) {
      tabs.add((m + 1) + "");
    }
    adapter.items = tabs;
    adapter.notifyDataSetChanged();
    // With one session or none left, the list and the in-game toggle are hidden and the activity's
    // multi-open view is refreshed.
    if (uids.size() <= 1) {
      funMultiOpen.findViewById(R.id.rv_multi_open_game).setVisibility(View.GONE);
      funMultiOpen.findViewById(R.id.fl_show_in_game).setVisibility(View.GONE);
      if (callback != null) {
        ((PromotionHandler) callback).activity.updateMultiOpenView();
      }
    }
  }
}
