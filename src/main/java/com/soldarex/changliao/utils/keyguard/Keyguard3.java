package com.soldarex.changliao.utils.keyguard;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

/**
 * Lifts the keyguard through a KeyguardLock while the in-call screen is shown.
 */
@SuppressWarnings("deprecation")
public class Keyguard3 extends KeyguardWrapper {

	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	public void initActivity(Activity activity) {
		KeyguardManager manager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = manager.newKeyguardLock("com.soldarex.mihua.incall");
	}

	@Override
	public void lock() {
		keyguardLock.reenableKeyguard();
	}

	@Override
	public void unlock() {
		keyguardLock.disableKeyguard();
	}

}
