package infopop;

import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

public class InfoPopBaseClickListener implements View.OnClickListener {

  public final InfoNewPopUtils utils;
  public final View view;

  public InfoPopBaseClickListener(InfoNewPopUtils utils, View view) {
    this.utils = utils;
    this.view = view;

  }

  @Override
  public void onClick(View view) {
    // Uses the view given at construction, not the clicked one.
    InfoNewPopUtils.switchPage(utils, InfoNewPopUtils.PageType.BASE, this.view);
  }

}
