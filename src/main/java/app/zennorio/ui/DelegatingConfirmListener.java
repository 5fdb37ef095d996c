/*
 * Forwards each right click to the wrapped listener. The delegate is fixed at construction because
 * the field is final, so a null delegate turns every click into a no-op.
 */
package app.zennorio.ui;

import com.valtetor.cloud.game.widget.CommonDialog;

/**
 * 封装 OnRightClickListener 的代理实现。
 */
public final class DelegatingConfirmListener implements CommonDialog.OnRightClickListener {

    public final CommonDialog.OnRightClickListener delegate;

    public DelegatingConfirmListener(CommonDialog.OnRightClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRightClick() {
        if (delegate != null) {
            delegate.onRightClick();
        }
    }
}
