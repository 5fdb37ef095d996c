/*
 * Toggles the install-guide switch in the info popup and copies its new selected state into
 * DownloadSpeedLimiter.installGuideEnabled.
 */
package infopop;

import android.view.View;

import app.download.promote.DownloadManager;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import download.support.DownloadSpeedLimiter;

public class AutoUpdateSwitchListener implements View.OnClickListener {

  public AutoUpdateSwitchListener(InfoNewPopUtils utils) {

  }

  @Override
  public void onClick(View view) {
    // While the download manager needs confirmation, the toggle is frozen: neither the view nor
    // the limiter flag changes.
    if (DownloadManager.getInstance().needsConfirm()) {
      // 禁用按钮
      return;
    }
    view.setSelected(!view.isSelected());
    DownloadSpeedLimiter.getInstance().installGuideEnabled = view.isSelected();
  }

}
