/*
 * A VerifyFailDialog for the given context that also keeps the caller's confirm listener in a
 * public final field, set once by the constructor.
 */
package app.zennorio.ui;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.VerifyFailDialog;

public final class VerifyFailDialogWrapper extends VerifyFailDialog {
    public final CommonDialog.OnRightClickListener confirmListener;

    public VerifyFailDialogWrapper(Context context, CommonDialog.OnRightClickListener onConfirm) {
        super(context);
        confirmListener = onConfirm;
    }
}
