/*
 * Shows a web page whose address and title come from the starting intent's key_url and key_title
 * extras.
 */
package com.renbevik.ssms.ui.about;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

public class WebViewActivity extends BaseActivity{
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_webview);
		setRightBtnVisibility(View.GONE);
		setTitleText(getIntent().getStringExtra("key_title"));
		webView = (WebView)findViewById(R.id.mx_wv);
		webView.loadUrl(getIntent().getStringExtra("key_url"));
		webView.getSettings().setJavaScriptEnabled(true);
		// HelpWebViewClient cancels the load on a certificate error and, once a page finishes,
		// passes its body HTML to the page's handler object.
		webView.setWebViewClient(new HelpWebViewClient(this));
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
