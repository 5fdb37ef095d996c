/*
 * Counts down on the install dialog's right button, then installs the downloaded package. Each
 * tick writes the whole seconds left into the button label. On finish it reports an event,
 * switches the label to the install text and hands the local path of the user's download URL to
 * AppUtils.installApp.
 */
package dialog;

import android.os.CountDownTimer;

import com.valtetor.cloud.game.widget.InstallDialog;
import com.netease.wdsky.gmc.R;

import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;

public class InstallCountDownTimer extends CountDownTimer {

  public final InstallDialog dialog;

  public InstallCountDownTimer(InstallDialog dialog, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.dialog = dialog;
  }

  @Override
  public void onFinish() {
    EventReporter.reportEvent(1012);
    dialog.rightButton.setText(StringUtils.getString(R.string.dialog_btn_install_apk));
    AppUtils.installApp(app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl()));
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates, so 2999 ms left shows as 2.
    dialog.rightButton
        .setText(StringUtils.getString(R.string.dialog_btn_install, millisUntilFinished / 1000));
  }

}
