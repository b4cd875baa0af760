/*
 * Web client for the payment page: after each page finishes it hands the page body to
 * window.handler.show, and it cancels any load whose certificate fails validation.
 */
package com.renbevik.ssms.ui.pay;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PayWebViewClient extends WebViewClient {
	final PayWebViewActivity activity;
    PayWebViewClient(PayWebViewActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs script inside the page, which only works because the activity turns JavaScript on.
        view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
        super.onPageFinished(view, url);
    }
    
    @Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
    	// Do not load pages whose certificate fails validation
    	handler.cancel();
	}
}
