/*
 * Opens the protocol entry's URL through the static ProtocolDialog.openWebView, passing the owning
 * dialog along. The URL is read from the bean at click time.
 */
package dialog;

import android.view.View;

import com.valtetor.cloud.game.mvp.model.entity.ProtocolBean;
import com.valtetor.cloud.game.widget.ProtocolDialog;

public class ProtocolLinkClickListener implements View.OnClickListener {

  public final ProtocolDialog dialog;
  public final ProtocolBean bean;

  public ProtocolLinkClickListener(ProtocolDialog dialog, ProtocolBean bean) {
    this.dialog = dialog;
    this.bean = bean;

  }

  @Override
  public void onClick(View view) {
    ProtocolDialog.openWebView(dialog, bean.getUrl());
  }
}
