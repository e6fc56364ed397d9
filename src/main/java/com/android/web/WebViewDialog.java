package com.android.web;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * A full-screen dialog that shows one web page under a title bar with a close button. type tells
 * which page it is (0 privacy, 1 agreement, 2 help center, others free); the page is shown the
 * same way for each.
 */
public class WebViewDialog extends Dialog {
    private String title = "";
    private String url = "";
    private int type;

    public WebViewDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    public void setData(String title, String url, int type) {
        this.title = title == null ? "" : title;
        this.url = url == null ? "" : url;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((TextView) findViewById(R.id.webview_title)).setText(title);
        findViewById(R.id.webview_close).setOnClickListener(v -> dismiss());
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = findViewById(R.id.webview);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
