/*
 * Switches play to another uid after the close-game dialog. The current account's uid is removed
 * from MemoryUidCache and its multi-open session is deleted. The activity is then started on the
 * selected uid and this one finished; the selected list is not read.
 */
package infopop;

import android.app.Activity;

import app.zennorio.ui.MemoryUidCache;
import app.zennorio.ui.MultiOpenManager;
import app.userinfo.UserInfoHolder;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CloseGameDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import java.util.List;

public class CloseGameCallback implements CloseGameDialog.OnItemSelectedListener {

  public final Activity activity;

  public CloseGameCallback(InfoNewPopUtils utils, Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(String uid, List<String> selectedItems) {
    String account = UserInfoHolder.instance.getAccount();
    MemoryUidCache.getInstance().removeUid(account);
    MultiOpenManager.getInstance().deleteMultiOpenSession(account);

    ZennoRioActivity.start(activity, uid, "");
    activity.finish();
  }

}
