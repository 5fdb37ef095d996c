/*
 * Shows the page at the given URL in a non-cancelable dialog sized from the screen. A loading view
 * is shown until the page finishes, and a confirm button closes the dialog. Links followed inside
 * the page load in the same WebView.
 */
package com.valtetor.cloud.game.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ScreenUtils;

import com.netease.wdsky.gmc.R;

public class WebViewDialog extends Dialog {

    /**
     * Loaded once, in onCreate.
     */
    public String url;

    public WebViewDialog(Context context, String url) {
        super(context, R.style.CommonDialog);
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The window is 73% of ScreenUtils.getScreenWidth() by 80% of ScreenUtils.getScreenHeight(). For example, 2400 by 1080 gives 1752 by 864.
        int width = ScreenUtils.getScreenWidth() * 73 / 100;
        int height = ScreenUtils.getScreenHeight() * 4 / 5;
        getWindow().setLayout(width, height);

        WebView webView = findViewById(R.id.web_view);
        View tvConfirm = findViewById(R.id.tv_confirm);
        View loading = findViewById(R.id.loading);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // JavaScript and the wide viewport are set before the first load below.
        WebSettings settings = webView.getSettings();
        // support java script
        settings.setJavaScriptEnabled(true);
        // use the wide viewport
        settings.setUseWideViewPort(true);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hide the loading view and show the page
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows stays in this dialog instead of opening another app.
                view.loadUrl(url);//使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理
            }

        });
    }
}
