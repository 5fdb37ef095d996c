/*
 * Handles the close-game dialog's choice when multi-open is switched off from the settings popup.
 * The toggle is first turned off and that state persisted. Each chosen uid is then removed from
 * both MultiOpenManager sessions and MemoryUidCache. If the kept uid differs from the current
 * account, the activity restarts on that uid. Otherwise the multi-open controls are hidden in
 * place and the floating switch is persisted off. The hooking panel is shown and refreshed if
 * hooking is on, and the activity's multi-open view is updated.
 */
package infopop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.zennorio.listener.PromotionHandler;
import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.MultiOpenManager;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CloseGameDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

/**
 * Settings in the bubble, multi-open the callback after closing the opening list
 */
public class CloseAppsCallback implements CloseGameDialog.OnItemSelectedListener {

  public final InfoNewPopUtils utils;
  public final View funMultiOpen;
  public final Activity activity;
  public final View rootView;
  public final GameActionCallback callback;

  public CloseAppsCallback(InfoNewPopUtils utils, View funMultiOpen,
      Activity activity, View rootView, GameActionCallback callback) {
    this.utils = utils;
    this.funMultiOpen = funMultiOpen;
    this.activity = activity;
    this.rootView = rootView;
    this.callback = callback;
  }

  @Override
  public void onItemSelected(String uid, List<String> selectedItems) {
    funMultiOpen.findViewById(R.id.iv_toggle_multi_open).setSelected(false);
    SPUtils.getInstance().put("sp_multi_open_switch", false);
    // A null list is neither logged nor processed; an empty list is logged but removes nothing.
    if (selectedItems != null) {
      LogUtils.a("--multi open close app action： openUid == " + uid + " , closeList== "
          + selectedItems);
    }
    if (selectedItems != null && selectedItems.size() > 0) {
      for (int i = 0; i < selectedItems.size(); i++) {
        String closeUid = selectedItems.get(i);
        MultiOpenManager.getInstance().deleteMultiOpenSession(closeUid);
        MemoryUidCache.getInstance().removeUid(closeUid);
      }
    }
    // TextUtils.equals treats two nulls as equal, so a null uid with a null account takes the
    // stay-in-place branch.
    if (!TextUtils
        .equals(uid, UserInfoHolder.instance.getAccount())) {
      ZennoRioActivity.start(activity, uid, "");
      // Finishing after the start leaves only the screen opened for the chosen uid.
      activity.finish();
    } else {
      funMultiOpen.findViewById(R.id.rv_multi_open_game).setVisibility(View.GONE);
      funMultiOpen.findViewById(R.id.fl_show_in_game).setVisibility(View.GONE);
      funMultiOpen.findViewById(R.id.tv_create_new).setVisibility(View.GONE);
      SPUtils.getInstance().put("sp_multi_open_game_float_switch", false);
      View hooking = this.rootView.findViewById(R.id.scv_hooking);
      if (UserInfoHolder.instance.isOnHookOn()) {
        hooking.setVisibility(View.VISIBLE);
        utils.refreshHooking(rootView);
      }
      // The callback is cast to PromotionHandler to reach its activity, so any other
      // GameActionCallback implementation would fail the cast here.
      if (callback != null) {
        ((PromotionHandler) callback).activity.updateMultiOpenView();
      }
    }
  }
}
