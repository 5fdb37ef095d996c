/*
 * Starts switching the stream to the resolution in info when a quality option other than the
 * current one is clicked. A null selectedQualityView reports an error event and shows a failure
 * toast. The isSwitchingResolution flag is checked and set under a lock on utils, so only the
 * first click gets through while it stays set.
 */
package infopop;

import android.view.View;

import app.zennorio.listener.PromotionHandler;
import app.net.api.EventReporter;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.lang.ref.WeakReference;

public class ResolutionClickListener implements View.OnClickListener {

  public final ResolutionInfo info;
  public final GameActionCallback callback;
  public final InfoNewPopUtils utils;

  public ResolutionClickListener(
      InfoNewPopUtils utils,
      GameActionCallback callback,
      ResolutionInfo info
  ) {
    this.utils = utils;
    this.callback = callback;
    this.info = info;

  }

  @Override
  public void onClick(View view) {
    WeakReference<View> viewWeakReference = utils.selectedQualityView;
    if (viewWeakReference == null) {
      EventReporter.reportEvent(2145); // 异常码
      ToastUtils.showShort(StringUtils.getString(R.string.text_change_quality_fail));
      return;
    }
    View currentView = viewWeakReference.get();
    // A cleared weak reference yields null, which never equals the clicked view, so the click
    // proceeds.
    if (currentView == view) {
      // 点击自己不响应
      return;
    }
    // 已经进行切换分辨率，不再响应切换
      synchronized (utils) {
        if (utils.isSwitchingResolution) {
          return;
        }
        utils.isSwitchingResolution = true;
      }
    if (callback != null) {
      PromotionHandler handler = (PromotionHandler) callback;
      // A null info is reported with an empty name but is still passed to onSwitchResolution.
      EventReporter.reportEvent(2023, info == null ? "" : info.name);
      handler.activity.videoView.onSwitchResolution(1, info, 0);
    }
  }

}
