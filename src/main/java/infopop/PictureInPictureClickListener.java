/*
 * Moves the game activity into picture-in-picture mode from the settings popup, and only when a
 * callback is present. The shared popup from InfoNewPopUtils.Holder is dismissed if the activity
 * is not finishing. AppOpsManager is then asked whether this app may use picture-in-picture. If
 * allowed, an event is reported and the activity enters the mode, using the screen's
 * width-to-height ratio on Android O and later. If not, another event is reported and an agree
 * dialog with a PipSettingsDialogListener built on the handler is shown.
 */
package infopop;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;
import android.util.Rational;
import android.view.View;
import android.widget.PopupWindow;

import app.zennorio.listener.PipSettingsDialogListener;
import app.zennorio.listener.PromotionHandler;
import app.zennorio.ui.DialogManager;
import app.net.api.EventReporter;
import com.valtetor.cloud.game.MicroApp;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;

public class PictureInPictureClickListener implements View.OnClickListener {

  public final GameActionCallback callback;

  public PictureInPictureClickListener(InfoNewPopUtils utils, GameActionCallback callback) {
    this.callback = callback;

  }

  @Override
  public void onClick(View view) {
    if (callback != null) {
      PromotionHandler handler = ((PromotionHandler) callback);
      Activity activity = handler.activity;
      if (!activity.isFinishing()) {
        // 关闭设置气泡
        InfoNewPopUtils popUtils = InfoNewPopUtils.Holder.INSTANCE;
        PopupWindow popupWindow = popUtils.popupWindow;
        // Guarded so a missing or already hidden popup is left alone.
        if (popupWindow != null && popupWindow.isShowing()) {
          popUtils.popupWindow.dismiss();
        }
      }
      // The permission check runs even when the activity is finishing; only the popup dismissal
      // depends on that.
      AppOpsManager appOpsMgr = (AppOpsManager) activity
          .getSystemService(Context.APP_OPS_SERVICE);
      // 检查是否有权限进入画中画
      boolean pipAllowed = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
          MicroApp.instance.getApplicationInfo().uid
          , MicroApp.instance.getPackageName()) == AppOpsManager.MODE_ALLOWED;
      if (pipAllowed) {
        EventReporter.reportEvent(2127);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // Example: a 1080 by 2340 screen gives Rational(1080, 2340).
          PictureInPictureParams params = new PictureInPictureParams.Builder()
              .setAspectRatio(new Rational(
                  ScreenUtils.getScreenWidth(),
                  ScreenUtils.getScreenHeight()
              ))
              .build();
          activity.enterPictureInPictureMode(params);
        } else {
          activity.enterPictureInPictureMode();
        }
      } else {
        EventReporter.reportEvent(2128);
        DialogManager
            .showAgreeDialog(
                StringUtils.getString(R.string.dialog_title_picture_in_picture_permission),
                new PipSettingsDialogListener(handler),
                null
            );
      }
    }
  }

}
