package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import d.c.a.a.a_2;

/**
 * Same body as AppCancelListener: the left button only calls a_2.a().
 */
public final class DialogCancelListener implements CommonDialog.OnLeftClickListener {
    @Override
    public void onLeftClick() {
        a_2.a();
    }
}
