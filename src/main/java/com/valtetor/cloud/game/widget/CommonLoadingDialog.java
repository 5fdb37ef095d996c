/*
 * Centered loading dialog with an optional message; the window is not dimmed, and the back key
 * cancels it but a touch outside does not.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

public class CommonLoadingDialog extends Dialog {

    public TextView messageView;
    public String message;

    public CommonLoadingDialog(Context context, String message) {
        super(context, R.style.LoadingDialog);
        this.message = message;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_loading);

        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;

        // A zero dim leaves the content behind undarkened; alpha 1 keeps the window fully opaque.
        wlp.dimAmount = 0.00f;
        wlp.alpha = 1f;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The edited attributes take effect only once they are written back here.
        window.setAttributes(wlp);
        messageView = findViewById(R.id.tv_msg);

        // An empty or null message leaves tv_msg with the visibility set in its layout.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
