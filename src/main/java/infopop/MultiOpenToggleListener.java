package infopop;

import android.view.View;

import app.userinfo.UserInfoHolder;
import app.zennorio.listener.PromotionHandler;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MemoryUidCache;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CloseGameDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.blankj.utilcode.util.SPUtils;

/**
 * The multi-open switch of the panel.
 */
public class MultiOpenToggleListener implements View.OnClickListener {

  public final InfoNewPopUtils utils;
  public final View popView;
  public final View tvCreateNew;
  public final ZennoRioActivity activity;
  public final View funMultiOpen;
  public final PromotionHandler callback;

  public MultiOpenToggleListener(InfoNewPopUtils utils, View popView, View tvCreateNew,
      ZennoRioActivity activity, View funMultiOpen, PromotionHandler callback) {
    this.utils = utils;
    this.popView = popView;
    this.tvCreateNew = tvCreateNew;
    this.activity = activity;
    this.funMultiOpen = funMultiOpen;
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    if (!view.isSelected()) {
      // On: another game may be created while fewer than the allowed count run. On-hook is not
      // offered while multi-open is on.
      view.setSelected(true);
      SPUtils.getInstance().put("sp_multi_open_switch", true);
      if (MemoryUidCache.getInstance().uids.size() < UserInfoHolder.instance.getMultiOpenCount()) {
        tvCreateNew.setVisibility(View.VISIBLE);
      }
      popView.findViewById(R.id.scv_hooking).setVisibility(View.GONE);
      activity.updateMultiOpenView();
    } else {
      // Off: with several games running the player keeps one and the others are closed; with one
      // game it is kept.
      CloseAppsCallback closeApps = new CloseAppsCallback(utils, funMultiOpen, activity, popView, callback);
      if (MemoryUidCache.getInstance().uids.size() > 1) {
        DialogManager.showCloseGameDialog(CloseGameDialog.MODE_MULTI_OPEN, closeApps);
      } else {
        closeApps.onItemSelected(UserInfoHolder.instance.getAccount(), null);
      }
    }
  }

}
