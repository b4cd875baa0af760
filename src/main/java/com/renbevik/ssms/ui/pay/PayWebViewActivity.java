/*
 * Shows a payment page in a WebView, passing the signed-in account's user id as the userName query
 * parameter, under a title bar whose back button leaves the screen. Page events go to
 * PayWebViewClient, and each time the activity stops it starts SSMSService.
 */
package com.renbevik.ssms.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.ui.BaseActivity;

public class PayWebViewActivity extends BaseActivity {
	
    WebView webView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_web_view);
        setRightBtnVisibility(View.GONE);
		setTitleText(R.string.pay);
        webView = (WebView) findViewById(R.id.pay_wv);
        webView.loadUrl("https://checkout.example?userName="+SMMSManager.instance.getAccountStore().getUserId());
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.setWebViewClient(new PayWebViewClient(this));
	}
    
    @Override
    protected void onLeftBtnClick() {
    	super.onLeftBtnClick();
    	onBackPressed();
    }

    @Override
    protected void onStop() {
    	super.onStop();
        // Runs whenever the page leaves the foreground, not only when the screen closes.
        startService(new Intent(this, SSMSService.class));
    }
}
