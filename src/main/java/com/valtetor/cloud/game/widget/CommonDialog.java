/*
 * Generic message dialog configured through its Builder; the constructor copies the builder's
 * fields once. onCreate hides the title, the message or either button when its text is empty, then
 * applies cancelability. A click on either button first dismisses when that button's dismiss flag
 * is set, then calls that button's listener.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import com.netease.wdsky.gmc.R;

import com.blankj.utilcode.util.StringUtils;

public class CommonDialog extends Dialog implements View.OnClickListener {


    public TextView titleView;
    public TextView messageView;
    public TextView leftButton;
    public TextView rightButton;
    /**
     * The constructor overwrites this initializer with builder.cancelable, which defaults to
     * false, so built dialogs are not cancelable unless the builder enables it.
     */
    public boolean cancelable = true;
    public String title;
    public String message;
    public OnRightClickListener rightListener;
    public OnLeftClickListener leftListener;
    public boolean dismissOnRight;
    public boolean dismissOnLeft;
    public String leftText;
    public String rightText;

    /**
     * Changes made to the builder after construction do not reach this dialog.
     */
    public CommonDialog(Builder builder) {
        super(builder.context, R.style.CommonDialog);
        this.title = builder.title;
        this.message = builder.message;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.cancelable = builder.cancelable;
        this.dismissOnRight = builder.dismissOnRight;
        this.dismissOnLeft = builder.dismissOnLeft;
        this.leftListener = builder.leftListener;
        this.rightListener = builder.rightListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            // Dismissal comes before the listener, so a listener may show another dialog; with the
            // flag off, the dialog stays up after the listener unless it dismisses it.
            if (dismissOnRight) {
                dismiss();
            }
            if (rightListener != null) {
                rightListener.onRightClick();
            }
        } else if (v.getId() == R.id.tv_left) {
            if (dismissOnLeft) {
                dismiss();
            }
            if (leftListener != null) {
                leftListener.onLeftClick();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        getWindow().setDimAmount(0.6f);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);
        messageView = findViewById(R.id.tv_msg);
        titleView = findViewById(R.id.tv_title);
        View clBtn = findViewById(R.id.cl_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Without a title, the message and buttons get extra margins instead
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            // The casts assume cl_btn and tv_msg sit in a LinearLayout in dialog_common; any other
            // parent type would throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) clBtn.getLayoutParams();
            layoutParams.topMargin = SizeUtils.dp2px(30.0F);
            layoutParams.bottomMargin = SizeUtils.dp2px(30.0F);
            clBtn.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
            textParams.topMargin = SizeUtils.dp2px(30.0F);
            messageView.setLayoutParams(textParams);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // StringUtils.isEmpty is true for null and for an empty string, so an unset message hides
        // the view.
        if (StringUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }


        // A button without text is hidden; with neither text set, the dialog has no buttons and
        // closes only from code or, when cancelable, by the back key.
        if (StringUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftText);
            leftButton.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightText);
            rightButton.setVisibility(View.VISIBLE);
        }

        setCancelable(cancelable);
    }

    /**
     * Plain holder of public fields: set them directly, then create() builds a new dialog that
     * still has to be shown.
     */
    public static final class Builder {

        public String title;
        public String message;
        public Context context;
        public boolean cancelable;
        public OnRightClickListener rightListener;
        public OnLeftClickListener leftListener;
        /**
         * Both dismiss flags default to true, so by default a button closes the dialog before its
         * listener runs.
         */
        public boolean dismissOnRight = true;
        public boolean dismissOnLeft = true;
        public String leftText;
        public String rightText;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonDialog create() {
            return new CommonDialog(this);
        }
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnLeftClickListener {
        void onLeftClick();
    }
}
