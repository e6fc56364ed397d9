package com.lannevel.adx.sdk.ad.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/**
 * Web page of an own ad (landing page) or of the ad complaint form. With no X5 core on the device
 * the page shows in the system web view. Extras: "url" the page; "schemeSupport" lets links with
 * an app scheme open that app.
 */
public class X5WebViewActivity extends Activity {
    public WebView webView;
    public boolean schemeSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        schemeSupport = intent.getBooleanExtra("schemeSupport", false);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link == null || link.startsWith("http://") || link.startsWith("https://")) {
                    return false;
                }
                // Other schemes belong to apps; they open only when the page may hand on.
                if (schemeSupport) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        BLogger.e("UAD_ADX", "no app for " + link);
                    }
                }
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
