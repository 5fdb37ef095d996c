/*
 * Guide dialog with a given title and message and two buttons. Each button dismisses first and
 * then calls its listener, if one was assigned to the public fields, which reuse CommonDialog's
 * listener interfaces.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

public class FunctionGuideDialog extends Dialog {


    public TextView rightButton;
    public TextView leftButton;
    public TextView titleView;
    public TextView messageView;
    public String title;
    public String message;
    /**
     * Read at click time, so assigning it any time before the tap is enough.
     */
    public CommonDialog.OnRightClickListener rightListener;
    public CommonDialog.OnLeftClickListener leftListener;

    public FunctionGuideDialog(Context context, String title, String message) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_function_guide);
        // Neither the back key nor an outside touch closes it; only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        rightButton = findViewById(R.id.tv_right);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);

        titleView.setText(title);
        messageView.setText(message);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so the listener may open another dialog.
                dismiss();
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        });
        leftButton = findViewById(R.id.tv_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (leftListener != null) {
                    leftListener.onLeftClick();
                }
            }
        });
    }
}
