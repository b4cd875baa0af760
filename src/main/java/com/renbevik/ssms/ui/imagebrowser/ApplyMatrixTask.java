/*
 * Delayed task that applies the owner's suppMatrix, read when it runs, to its image view.
 */
package com.renbevik.ssms.ui.imagebrowser;

class ApplyMatrixTask implements Runnable {
	final ImageTouchHandler owner;
		ApplyMatrixTask(ImageTouchHandler owner){
			this.owner = owner;
		}
	@Override
	public void run() {
		owner.imageView.setImageMatrix(owner.suppMatrix);
	}
}
