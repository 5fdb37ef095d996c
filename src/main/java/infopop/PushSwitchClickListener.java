package infopop;

import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import d.c.a.a.a_2;
import d.c.a.a.p;

public class PushSwitchClickListener implements View.OnClickListener {

  public PushSwitchClickListener(InfoNewPopUtils utils) {

  }

  @Override
  public void onClick(View view) {
    // Toggle first; both later calls read the new state.
    view.setSelected(!view.isSelected());
    p.a().b("sp_push_switch", view.isSelected());
    a_2.b(view.isSelected());
  }

}
