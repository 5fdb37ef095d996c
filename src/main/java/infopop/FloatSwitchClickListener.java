/*
 * Flips the in-game floating window switch, persists the new state under
 * sp_multi_open_game_float_switch, and asks the activity behind the callback to redraw its
 * multi-open view.
 */
package infopop;

import android.view.View;

import app.zennorio.listener.PromotionHandler;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.blankj.utilcode.util.SPUtils;

public class FloatSwitchClickListener implements View.OnClickListener {

  public final GameActionCallback callback;

  public FloatSwitchClickListener(InfoNewPopUtils utils, GameActionCallback callback) {
    this.callback = callback;

  }

  @Override
  public void onClick(View view) {
    // The new state is computed once, so the view and the stored value always agree.
    boolean isOpen = !view.isSelected();
    view.setSelected(isOpen);
    SPUtils.getInstance().put("sp_multi_open_game_float_switch", isOpen);
    if (callback != null) {
      ((PromotionHandler) callback).activity.updateMultiOpenView();
    }
  }

}
