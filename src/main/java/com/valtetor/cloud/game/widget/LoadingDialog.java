/*
 * Shows a non-cancelable loading dialog sized to its content, with an icon that spins and a text
 * view for messages. The spin starts in onCreate and again on each show. On the first show both
 * happen, and startRotation cancels the running animator so only the latest one turns the icon.
 * dismiss stops the animator and the text timer. messageTask, when scheduled on textTimer, writes
 * the messages one after another onto the text view.
 */
package com.valtetor.cloud.game.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.wdsky.gmc.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends ProgressDialog {
    /**
     * 显示文字
     */
    public TextView messageView;
    /**
     * 显示动画
     */
    public ImageView loadingIcon;

    public ObjectAnimator rotationAnimator;

    public String loadingText;
    public String[] messages;
    public int messageIndex;
    public Timer textTimer;
    // cycles through the messages on the UI thread
    public TimerTask messageTask = new TimerTask() {
        @Override
        public void run() {
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    // The modulo wraps the ever-growing index: with 3 messages, index 4 shows
                    // messages[1].
                    messageView.setText(messages[messageIndex % messages.length]);
                    messageIndex++;
                }
            });
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    /**
     * One full turn (360 to 0) per second at constant speed. INFINITE repeats until
     * dismiss() cancels it.
     */
    public final void startRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        // Going from 360 down to 0 turns the icon counter-clockwise.
        rotationAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 360, 0);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // textTimer stays null unless it is assigned elsewhere, so it is checked first.
        if(textTimer!=null){
            textTimer.cancel();
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        // Width and height are set to WRAP_CONTENT so the window fits the layout instead of the
        // default dialog width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        messageView = findViewById(R.id.tv_load_dialog);
        loadingIcon = findViewById(R.id.iv_loading);
        setCancelable(false);

        startRotation();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, which calls onCreate on the first show, so the animator started
        // there is replaced here.
        startRotation();
    }

}
