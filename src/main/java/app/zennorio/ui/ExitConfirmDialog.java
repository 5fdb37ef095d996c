package app.zennorio.ui;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ExitDialog;

/**
 * An ExitDialog that also holds an exit listener. noSpace is passed straight to the
 * superclass.
 */
public final class ExitConfirmDialog extends ExitDialog {
    public final CommonDialog.OnRightClickListener exitListener;

    public ExitConfirmDialog(Context context, boolean noSpace, CommonDialog.OnRightClickListener onExit) {
        super(context, noSpace);
        this.exitListener = onExit;
    }
}
