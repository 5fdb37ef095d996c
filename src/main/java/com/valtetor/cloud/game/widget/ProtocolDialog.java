/*
 * Shows an abstract, non-cancelable agreement dialog, 73% of the screen wide, listing each
 * protocol that has both a name and a URL as a tappable link handled by ProtocolLinkClickListener.
 * Accepting dismisses the dialog and calls onProtocolAction, which the subclass supplies.
 * Declining stores false under "sp_user_agree_protocol" and finishes the activity held by the
 * dialog, which requires the instance to be a ProtocolAgreeDialog. openWebView opens a
 * WebViewDialog on the same context for a given URL.
 */
package com.valtetor.cloud.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetor.cloud.game.mvp.model.entity.ProtocolBean;
import com.netease.wdsky.gmc.R;

import app.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.zennorio.listener.ProtocolAgreeDialog;
import dialog.ProtocolLinkClickListener;

import java.util.List;

/**
 * 协议弹窗
 */
public abstract class ProtocolDialog extends Dialog {
    public TextView rightButton;
    public TextView leftButton;

    public ProtocolDialog(Context context) {
        super(context, R.style.CommonDialog);
    }

    public static void openWebView(ProtocolDialog dialog, String url) {
        new WebViewDialog(dialog.getContext(), url).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Multiplies before dividing to keep integer precision: a 1080 px screen gives 78840 / 100
        // = 788 px.
        int width = ScreenUtils.getScreenWidth() * 73 / 100;
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        final LinearLayout layout = findViewById(R.id.ll_content);
        List<ProtocolBean> protocolList = AppUtils.getProtocolList();
        // With no protocols there is nothing to agree to. The dialog closes once shown (a dismiss
        // during onCreate does nothing) and takes the same path as the accept button.
        if (protocolList == null || protocolList.isEmpty()) {
            getWindow().getDecorView().post(this::dismiss);
            onProtocolAction();
            return;
        }
        for (final ProtocolBean protocolBean : protocolList) {
            // Entries missing a name or a URL are skipped, so a non-empty list can still show no
            // links.
            if (!TextUtils.isEmpty(protocolBean.getName()) && !TextUtils.isEmpty(protocolBean.getUrl())) {
                final TextView textView = new TextView(getContext());
                textView.setText(protocolBean.getName());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 6 dp top margin is converted to pixels for the current density.
                layoutParams.topMargin = SizeUtils.dp2px(6);

                textView.setLayoutParams(layoutParams);
                textView.setTextColor(ColorUtils.getColor(R.color.color_00ACFF));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Each link gets its own listener holding this dialog and its protocol entry.
                textView.setOnClickListener(new ProtocolLinkClickListener(this, protocolBean));
                layout.addView(textView);
            }
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback so the subclass action runs with the dialog
                // already closed.
                dismiss();
                onProtocolAction();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ProtocolAgreeDialog agreeDialog = (ProtocolAgreeDialog) ProtocolDialog.this;
                // The refusal is stored before the activity finishes.
                SPUtils.getInstance().put("sp_user_agree_protocol", false);
                agreeDialog.activity.finish();
            }
        });
    }

    public abstract void onProtocolAction();

}
