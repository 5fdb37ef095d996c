/*
 * Handles the install-guide mode switch, which pauses or resumes the promoted download. The
 * clicked view's selection is inverted and DownloadManager.paused is set to the opposite. In
 * reminder model "2" the choice is also persisted. needsConfirm then decides whether speedToggle
 * is locked off with the install guide disabled, or unlocked. With a callback present, a paused
 * state cancels the download and checks the reminder. A running state clears the reminder and
 * starts the download task at 0.
 */
package infopop;

import android.text.TextUtils;
import android.view.View;

import app.zennorio.listener.PromotionHandler;
import app.download.promote.DownloadManager;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.blankj.utilcode.util.SPUtils;
import download.support.DownloadSpeedLimiter;

/**
 * 安装向导模式切换
 */
public class ModelSwitchClickListener implements View.OnClickListener {

  public final View speedToggle;
  public final GameActionCallback callback;

  public ModelSwitchClickListener(InfoNewPopUtils utils, View speedToggle,
      GameActionCallback callback) {
    this.speedToggle = speedToggle;
    this.callback = callback;
  }

  @Override
  public void onClick(View view) {
    // The clicked view is toggled here, while speedToggle is the one disabled below.
    view.setSelected(!view.isSelected());
    DownloadManager.getInstance().paused = !view.isSelected();
    if (UserInfoHolder.instance.isInstallGuideRemind() &&
        TextUtils.equals(UserInfoHolder.instance.getRemindModel(), "2")) {
      SPUtils.getInstance().put("sp_is_model2_confirm_download", view.isSelected());
    }
    if (DownloadManager.getInstance().needsConfirm()) {
      // 禁用按钮
      EventReporter.reportEvent(1107, "1");
      speedToggle.setSelected(false);
      speedToggle.setEnabled(false);
      speedToggle.setAlpha(0.5f);

      // 安装向导暂停
      DownloadSpeedLimiter.getInstance().installGuideEnabled = false;
    } else {
      EventReporter.reportEvent(1107, "0");
      // Only the enabled state and alpha are restored; a selection cleared by an earlier locked
      // click stays cleared.
      speedToggle.setEnabled(true);
      speedToggle.setAlpha(1.0f);
    }
    if (callback != null) {
      // Read after the block above. If the clicked view is speedToggle, the forced deselect makes
      // this a pause.
      boolean paused = !view.isSelected();
      if (paused) {
        DownloadManager.getInstance().cancel();
        ((PromotionHandler) callback).activity.checkDownloadRemind();
      } else {
        // go on download
        ((PromotionHandler) callback).activity.cancelDownloadRemind();
        ((PromotionHandler) callback).activity.startDownloadTask(0);
      }
    }
  }

}
