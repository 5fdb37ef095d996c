package infopop;

import android.widget.PopupWindow;

import app.zennorio.listener.PromotionHandler;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

/**
 * The panel closed: the game behind it is no longer dimmed, and the floating ball shows again.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {

  public final InfoNewPopUtils utils;
  public final ZennoRioActivity activity;

  public PopupDismissListener(InfoNewPopUtils utils, ZennoRioActivity activity, PromotionHandler callback) {
    this.utils = utils;
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    utils.dimBackground(activity, 1.0f);
    activity.refreshHomeButtons();
  }

}
