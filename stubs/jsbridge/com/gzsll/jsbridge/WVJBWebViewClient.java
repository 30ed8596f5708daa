// Stand-in for the JS-bridge library's WebViewClient (com.gzsll.jsbridge, not served): it puts the
// bridge's JavaScript half into each page that finishes loading, and takes the bridge's own
// "wvjbscheme://" URLs for itself.
package com.gzsll.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {
    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("wvjbscheme://")) {
            if (url.contains("__BRIDGE_LOADED__")) {
                webView.injectJavascriptFile();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectJavascriptFile();
    }
}
