/*
 * Touch listener that hides the soft keyboard and collapses the compose screen's extension grid,
 * smiley container and security menu.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideInputTouchListener implements View.OnTouchListener {

	final ComposeActivity activity;

	HideInputTouchListener(ComposeActivity activity) {
		this.activity = activity;
	}


	public boolean onTouch(View v, MotionEvent event) {

		// 隐藏输入法
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
						activity.contentInput.getWindowToken(), 0);

		// 隐藏各弹出面板
		activity.extensionGrid.setVisibility(View.GONE);
		activity.smileyContainer.setVisibility(View.GONE);
		activity.securityMenuLayout.setVisibility(View.GONE);
		
		// Returning false leaves the touch unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
