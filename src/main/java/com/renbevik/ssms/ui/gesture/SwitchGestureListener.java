/*
 * Switches the current box by gesture. PasswordManager.findPasswordId returns -1 for an unknown
 * pattern, which makes the tip visible with a shaking error text and clears the pattern after the
 * wrong-pattern time. A match marks the app busy, makes that id current and finishes the activity.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class SwitchGestureListener implements GestureCallback {

	final GestureSwitchActivity activity;

	SwitchGestureListener(GestureSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String intent) {
		int boxId = PasswordManager.findPasswordId(intent);
		if (boxId == -1) {
			activity.gestureView.clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
			activity.tipView.setVisibility(View.VISIBLE);
			activity.tipView.setText("\u5bc6\u7801\u9519\u8bef");
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.shake);
			activity.tipView.startAnimation(animation);
		} else {
			SSMSApplication.setBusy(true);
			// Unlike the enter flow, no password mode is saved here; only the current id changes.
			PasswordManager.setCurrentPasswordId(boxId);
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
