/*
 * Picks Keyguard5 when Compatibility.isCompatible(5) holds, else Keyguard3, and applies it to the
 * activity straight away.
 */
package com.soldarex.changliao.utils.keyguard;

import android.app.Activity;

import com.soldarex.changliao.utils.Compatibility;

public abstract class KeyguardWrapper {

	public abstract void initActivity(Activity activity);

	public abstract void lock();

	public abstract void unlock();

	/**
	 * Builds a new object on every call, with no caching, and runs initActivity before returning
	 * it.
	 */
	public static KeyguardWrapper getKeyguardManager(Activity activity) {
		KeyguardWrapper k;
		if (Compatibility.isCompatible(5)) {
			k = new Keyguard5();
		} else {
			k = new Keyguard3();
		}
		k.initActivity(activity);
		return k;
	}
}
