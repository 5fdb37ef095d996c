/*
 * A ContinueGameDialog for the given context that also keeps the caller's right-click listener in
 * a public final field, set once by the constructor, where other code can read it.
 */
package app.zennorio.ui;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.ContinueGameDialog;

public final class ContinueGameConfirmDialog extends ContinueGameDialog {
    public final CommonDialog.OnRightClickListener continueListener;

    public ContinueGameConfirmDialog(Context context, CommonDialog.OnRightClickListener onContinue) {
        super(context);
        continueListener = onContinue;
    }
}
