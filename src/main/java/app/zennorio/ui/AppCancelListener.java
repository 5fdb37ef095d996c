package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

import d.c.a.a.a_2;

/**
 * The left-button action only calls a_2.a(), the same as DialogCancelListener.
 */
public final class AppCancelListener implements CommonDialog.OnLeftClickListener {
    @Override
    public void onLeftClick() {
        a_2.a();
    }
}
