/*
 * Flips the push notification switch, persists the new state under sp_push_switch and passes the
 * same value to PushAgent.setPushEnable for the view's context.
 */
package infopop;

import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.umeng.message.PushAgent;
import com.blankj.utilcode.util.SPUtils;

public class PushSwitchClickListener implements View.OnClickListener {

  public PushSwitchClickListener(InfoNewPopUtils utils) {

  }

  @Override
  public void onClick(View view) {
    view.setSelected(!view.isSelected());
    SPUtils.getInstance().put("sp_push_switch", view.isSelected());
    PushAgent.getInstance(view.getContext()).setPushEnable(view.isSelected());
  }

}
