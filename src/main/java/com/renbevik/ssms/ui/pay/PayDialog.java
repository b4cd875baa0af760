/*
 * Holds a dialog that subclasses display through show(); dismissDialog closes it only when it
 * exists and is showing.
 */
package com.renbevik.ssms.ui.pay;

import android.app.Activity;
import android.app.Dialog;

public abstract class PayDialog {

	public Dialog dialog = null;
	
	public static PayDialog create(Activity activity) {
		return null;
	}
	
	abstract public void show();
	
	public void dismissDialog() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
