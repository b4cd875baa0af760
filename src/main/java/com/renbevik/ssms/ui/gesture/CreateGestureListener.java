/*
 * Drives a two-pass gesture setup on GestureCreateActivity. Each completed pattern is first
 * checked with isValidPassword. The first valid pattern is kept in confirmPassword and shown
 * through setIndicatorPath, and a second equal pattern is copied to firstPassword before
 * finishCreate runs. The activity's firstStep flag carries the pass between callbacks, so this
 * listener holds no state of its own.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class CreateGestureListener implements GestureCallback {

	final GestureCreateActivity activity;

	CreateGestureListener(GestureCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String intent) {
		if (!activity.isValidPassword(intent)) {
			activity.tipView
					.setText("\u6700\u5c11\u94fe\u63a54\u4e2a\u70b9, \u8bf7\u91cd\u65b0\u8f93\u5165");
			// An invalid pattern leaves firstStep untouched, so a failure in either pass retries
			// that same pass.
			activity.gestureView.clearPattern(0L);
		} else {
			if (activity.firstStep) {
				activity.tipView
						.setText("\u8bf7\u518d\u6b21\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
				activity.confirmPassword = intent;
				activity.setIndicatorPath(intent);
				activity.gestureView.clearPattern(0L);
				activity.firstStep = false;
			} else {
				activity.tipView.setText("");
				if (intent.equals(activity.confirmPassword)) {
					activity.firstPassword = intent;
					activity.gestureView.clearPattern(0L);
					activity.finishCreate();
				} else {
					// On mismatch firstStep stays false, so every later drawing is compared with
					// the same stored first entry until one matches. The pattern clears after the
					// wrong-pattern time instead of 0 while the tip shakes.
					activity.tipView
							.setText("\u4e0e\u4e0a\u4e00\u6b21\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8bbe\u7f6e");
					Animation animation = AnimationUtils.loadAnimation(
							activity, R.anim.shake);
					activity.tipView.startAnimation(animation);
					activity.gestureView
							.clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
				}
			}
		}

	}

	@Override
	public void onPatternStart() {
		
	}

	@Override
	public void onPatternEnd() {
		
	}
}
