package app.zennorio.ui;

import android.content.Context;

import com.valtetor.cloud.game.widget.CommonDialog;
import com.valtetor.cloud.game.widget.NetUnavailableDialog;

/**
 * A NetUnavailableDialog that also holds the listener run when the countdown ends with the network
 * still down, stored as given, possibly null.
 */
public final class NetUnavailableDialogWrapper extends NetUnavailableDialog {
    public final CommonDialog.OnRightClickListener retryListener;

    public NetUnavailableDialogWrapper(Context context, CommonDialog.OnRightClickListener onRetry) {
        super(context);
        retryListener = onRetry;
    }
}
