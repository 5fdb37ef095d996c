package infopop;

import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

/**
 * The multi-open tab of the panel (not the in-game multi-open button).
 */
public class MultiOpenClickListener implements View.OnClickListener {

  public final InfoNewPopUtils utils;
  public final View popView;

  public MultiOpenClickListener(InfoNewPopUtils utils, View popView) {
    this.utils = utils;
    this.popView = popView;
  }

  @Override
  public void onClick(View view) {
    // Uses the panel view given at construction, not the clicked tab.
    InfoNewPopUtils.switchPage(utils, InfoNewPopUtils.PageType.MULTI_OPEN, popView);
  }

}
