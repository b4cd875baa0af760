/*
 * Delayed task that returns the owner's image view to FIT_CENTER scaling and clears the shared
 * interacting flag.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.widget.ImageView.ScaleType;

class ResetScaleTask implements Runnable {
	final ImageTouchHandler owner;

	ResetScaleTask(ImageTouchHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.imageView.setScaleType(ScaleType.FIT_CENTER);
		owner.setInteracting(false);
	}
}
