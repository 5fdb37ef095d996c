/*
 * Returns the info popup to its BASE page by passing the stored utilities and popup view to the
 * static InfoNewPopUtils.switchPage on each click.
 */
package infopop;

import android.view.View;

import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

public class InfoPopBaseClickListener implements View.OnClickListener {

  public final InfoNewPopUtils utils;
  public final View popView;

  public InfoPopBaseClickListener(InfoNewPopUtils utils, View popView) {
    this.utils = utils;
    this.popView = popView;

  }

  @Override
  public void onClick(View view) {
    InfoNewPopUtils.switchPage(utils, InfoNewPopUtils.PageType.BASE, popView);
  }

}
