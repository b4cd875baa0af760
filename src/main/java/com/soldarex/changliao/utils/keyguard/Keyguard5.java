/*
 * Lets an activity show over the lock screen by setting FLAG_SHOW_WHEN_LOCKED on its window; lock
 * and unlock do nothing here.
 */
package com.soldarex.changliao.utils.keyguard;

import android.app.Activity;
import android.view.WindowManager;

public class Keyguard5 extends KeyguardWrapper {

	@Override
	public void initActivity(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

}
