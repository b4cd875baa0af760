/*
 * Unlocks on a drawn gesture, using PasswordManager.findPasswordId to map the pattern to a box id.
 * A result of -1 means no match: the gesture view shakes and clears after the wrong-pattern time.
 * On a match the app is marked busy, the id becomes the current one, gesture mode is saved as the
 * password mode and the activity closes.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class EnterGestureListener implements GestureCallback {

	final GestureEnterActivity activity;

	EnterGestureListener(GestureEnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String intent) {
		int boxId = PasswordManager.findPasswordId(intent);
		if (boxId == -1) {
			activity.gestureView
					.clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
			activity.gestureView.startAnimation(AnimationUtils.loadAnimation(
					activity, R.anim.shake));
		} else {
			SSMSApplication.setBusy(true);
			PasswordManager.setCurrentPasswordId(boxId);
			PasswordManager.savePasswordMode(PasswordManager.gestureMode);
			activity.gestureView.clearPattern(0L);
			activity.finish();
		}

	}

	@Override
	public void onPatternStart() {
		
	}

	@Override
	public void onPatternEnd() {
	}
}
