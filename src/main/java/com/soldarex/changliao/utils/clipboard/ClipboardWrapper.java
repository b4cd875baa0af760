/*
 * Hands out one shared clipboard object, built on first use as Clipboard11 or Clipboard1 depending
 * on Compatibility.isCompatible(11), and bound to the context of that first call.
 */
package com.soldarex.changliao.utils.clipboard;

import android.content.Context;

import com.soldarex.changliao.utils.Compatibility;

public abstract class ClipboardWrapper {

	private static ClipboardWrapper instance;

	protected ClipboardWrapper() {
	}

	/**
	 * Later calls return the cached instance and ignore their context argument.
	 */
	public static ClipboardWrapper getInstance(Context context) {
		if (instance == null) {
			if (Compatibility.isCompatible(11)) {
				instance = new Clipboard11();
			} else {
				instance = new Clipboard1();
			}
			if (instance != null) {
				instance.setContext(context);
			}
		}
		return instance;
	}

	protected abstract void setContext(Context context);

	public abstract void setText(String label, String text);

}
