/*
 * Shows the create-game dialog and acts only when its right button is pressed. It then reports an
 * event and schedules renewal of the current account's multi-open session. Finally it starts the
 * activity with an empty uid argument and "1" as the last argument, and finishes this instance.
 */
package infopop;

import android.app.Activity;
import android.view.View;

import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MultiOpenManager;
import app.net.api.EventReporter;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

public class CloseGameClickListener implements View.OnClickListener {

  public final Activity activity;

  public CloseGameClickListener(InfoNewPopUtils utils, Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    DialogManager.showCreateGameDialog(new CommonDialog.OnRightClickListener() {

      @Override
      public void onRightClick() {
        EventReporter.reportEvent(2135);
        MultiOpenManager.getInstance().scheduleRenewal(UserInfoHolder.instance.getAccount());
        ZennoRioActivity.start(activity, "", "1");
        // Finishing here leaves only the newly started instance.
        activity.finish();
      }

    });
  }

}
