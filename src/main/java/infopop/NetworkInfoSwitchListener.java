/*
 * Toggles the network statistics overlay. The new selection is persisted as 1 or 0 under
 * sp_int_is_show_net_work. With a callback present, it is also copied to the activity's
 * wasNetVisible, reported as "1" or "0", and applied to netStatsLayout's visibility.
 */
package infopop;

import android.view.View;

import app.zennorio.listener.PromotionHandler;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.blankj.utilcode.util.SPUtils;

public class NetworkInfoSwitchListener implements View.OnClickListener {

  public final GameActionCallback callback;

  public NetworkInfoSwitchListener(InfoNewPopUtils utils, GameActionCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    view.setSelected(!view.isSelected());
    boolean isVisible = view.isSelected();
    // Stored as an int rather than a boolean, so this key must be read back as an int.
    SPUtils.getInstance().put("sp_int_is_show_net_work", isVisible ? 1 : 0);
    if (callback != null) {
      PromotionHandler handler = (PromotionHandler) callback;
      handler.activity.wasNetVisible = isVisible;
      if (isVisible) {
        EventReporter.reportEvent(2026, "1");
        handler.activity.netStatsLayout.setVisibility(View.VISIBLE);
      } else {
        EventReporter.reportEvent(2026, "0");
        handler.activity.netStatsLayout.setVisibility(View.GONE);
      }
    }
  }

}
