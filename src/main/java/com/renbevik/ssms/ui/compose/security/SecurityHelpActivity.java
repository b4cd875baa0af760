/*
 * Shows a static help screen under the security help title, hides the title bar's right button,
 * and closes itself when the left button is pressed.
 */
package com.renbevik.ssms.ui.compose.security;

import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;

public class SecurityHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_help);
		setTitleText(R.string.security_help_title);
		setRightBtnVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

}
