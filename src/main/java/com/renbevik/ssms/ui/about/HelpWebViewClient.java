/*
 * Web view callbacks for WebViewActivity: a certificate error stops the load, and each finished
 * page has its body HTML passed to script code.
 */
package com.renbevik.ssms.ui.about;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    HelpWebViewClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Refuse pages whose certificate cannot be verified
        handler.cancel();
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // Runs script in the page that hands document.body.innerHTML to window.handler.show, so
        // the page body reaches whatever object the page's window exposes as handler.
        webView.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
        super.onPageFinished(webView, s);
    }

}
