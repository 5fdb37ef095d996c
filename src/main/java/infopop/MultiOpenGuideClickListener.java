/*
 * Opens the function-guide dialog titled with the multi-open string, with the multi-open guide
 * message from the loaded user info as its body.
 */
package infopop;

import android.view.View;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.DialogManager;
import com.valtetor.cloud.game.mvp.model.entity.UserInfo;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;
import com.netease.wdsky.gmc.R;
import com.blankj.utilcode.util.StringUtils;

/**
 * The "?" of the multi-open tab explains multi-open with the server's guide text.
 */
public class MultiOpenGuideClickListener implements View.OnClickListener {

  public MultiOpenGuideClickListener(InfoNewPopUtils utils) {

  }

  @Override
  public void onClick(View view) {
    UserInfo userInfo = UserInfoHolder.instance.userInfo;
    // With no user info loaded yet, the body is an empty string.
    DialogManager.showFunctionGuideDialog(StringUtils.getString(R.string.multi_open_function),
        userInfo == null ? "" : userInfo.getMultiOpenGuideMsg());
  }

}
