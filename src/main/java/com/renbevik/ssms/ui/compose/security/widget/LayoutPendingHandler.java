/*
 * Reposts itself on this handler while the view's dataChanged flag is set, then fires the view's
 * selection callback once.
 */
package com.renbevik.ssms.ui.compose.security.widget;

import android.os.Handler;

class LayoutPendingHandler extends Handler implements Runnable {

	final TosAdapterView adapterView;

	LayoutPendingHandler(TosAdapterView adapterView) {
		this.adapterView = adapterView;
	}

	@Override
	public void run() {
		// Retry later while the data is still changing
		if (adapterView.dataChanged == true) {
			post(this);
		} else {
			adapterView.fireOnSelected();
		}
	}

}
