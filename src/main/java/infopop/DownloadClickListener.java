/*
 * Reports a click event, then asks AppUtils to install the file at the local path derived from the
 * user's download URL. Nothing from the constructor is kept.
 */
package infopop;

import android.view.View;

import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.blankj.utilcode.util.AppUtils;

public class DownloadClickListener implements View.OnClickListener {

  public DownloadClickListener(InfoNewPopUtils utils) {

  }

  @Override
  public void onClick(View view) {
    EventReporter.reportEvent(1010);
    String savePath = app.util.AppUtils.getDownloadFilePath(UserInfoHolder.instance.getDownloadUrl());
    AppUtils.installApp(savePath);
  }

}
