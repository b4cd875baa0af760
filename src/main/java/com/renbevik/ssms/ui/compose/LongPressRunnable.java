/*
 * Runnable posted by LongPressTouchListener that closes the security time menu and the security
 * menu of that listener's activity.
 */
package com.renbevik.ssms.ui.compose;

class LongPressRunnable implements Runnable {

	final LongPressTouchListener touchListener;

	LongPressRunnable(LongPressTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		touchListener.activity.dismissSecurityTimeMenu();
		touchListener.activity.dismissSecurityMenu();
	}
	
}
