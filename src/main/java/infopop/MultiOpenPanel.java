package infopop;

import android.text.TextUtils;
import android.view.View;

import app.userinfo.UserInfoHolder;
import app.zennorio.listener.GameItemClickListener;
import app.zennorio.listener.PromotionHandler;
import app.zennorio.ui.DialogManager;
import app.zennorio.ui.MemoryUidCache;
import com.valtetor.cloud.game.ui.ZennoRioActivity;
import com.valtetor.cloud.game.widget.CloseGameDialog;
import com.valtetor.cloud.game.widget.info_pop.InfoNewPopUtils;

import dialog.adapter.MultiOpenListAdapter;

/**
 * The games of the multi-open tab: the list adapter reports the taps on its items here.
 */
public class MultiOpenPanel {

  public final InfoNewPopUtils utils;
  public final ZennoRioActivity activity;
  public final View funMultiOpen;
  public final MultiOpenListAdapter adapter;
  public final PromotionHandler callback;

  public MultiOpenPanel(InfoNewPopUtils utils, ZennoRioActivity activity, View funMultiOpen,
      MultiOpenListAdapter adapter, PromotionHandler callback) {
    this.utils = utils;
    this.activity = activity;
    this.funMultiOpen = funMultiOpen;
    this.adapter = adapter;
    this.callback = callback;
  }

  /**
   * A tap on a game switches to its account; the game in use stays as it is.
   */
  public void onItemClick(View view, int position) {
    new GameItemClickListener(activity, position).onClick(view);
  }

  /**
   * The close mark of a game. A background game is stopped after confirming; closing the game in
   * use first asks which of the others to switch to.
   */
  public void onItemClose(int position) {
    if (TextUtils.equals(MemoryUidCache.getInstance().getUidAt(position), UserInfoHolder.instance.getAccount())) {
      DialogManager.showCloseGameDialog(CloseGameDialog.MODE_CURRENT_GAME, new CloseGameCallback(utils, activity));
    } else {
      DialogManager.showCloseBackgroundGameDialog(
          new MultiOpenDialogCallback(utils, position, funMultiOpen, adapter, callback));
    }
  }

}
