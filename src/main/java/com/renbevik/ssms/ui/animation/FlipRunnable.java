/*
 * Runs the step that follows a flip: type 1 calls openGesture on a BaseFigurePlateActivity, type 4
 * calls onNextStep on a GestureBaseActivity, and any other type does nothing.
 */
package com.renbevik.ssms.ui.animation;

import com.renbevik.ssms.ui.figureplate.BaseFigurePlateActivity;
import com.renbevik.ssms.ui.gesture.GestureBaseActivity;

final class FlipRunnable implements Runnable {
	
	final FlipAnimationListener listener;
	
	FlipRunnable(FlipAnimationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		switch (listener.animationType) {
		case 1:
			((BaseFigurePlateActivity) listener.activity).openGesture();
			break;
		case 4:
			((GestureBaseActivity) listener.activity).onNextStep();
			break;
		default:
			break;
		}
	}
}
