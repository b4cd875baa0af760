package com.renbevik.ssms.ui.animation;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

/**
 * A helper class that plays 3D flip animations around the Y axis on a
 * ViewGroup.
 */
public class Flip3dHelper {

	FlipAnimationListener listener;

	public Flip3dHelper(Activity activity, int animationType) {
		listener = new FlipAnimationListener(activity, animationType);
	}

	/**
	 * Flip the view around.
	 */
	public void flipIn(ViewGroup mContainer, float fromDegrees, float toDegrees) {

		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		// Both values are 0 if the container has not been laid out yet.
		final float centerY = mContainer.getHeight() / 2.0f;

		Log.i("centerX =" + centerX, "centerX");
		Log.i("centerY =" + centerY, "centerY");

		// 翻转类,旋转在Y轴上.
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, centerX, centerY, 310f, true);
		// Runs for 300 ms. fillAfter keeps the last frame, and the listener starts the follow-up
		// step when the animation ends.
		rotation.setDuration(300l);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(listener);

		mContainer.startAnimation(rotation);
	}

	/**
	 * Flip the view around.
	 */
	public void flipOut(ViewGroup mContainer, float fromDegrees,
			float toDegrees) {

		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		Log.i("centerX =" + centerX, "centerX");
		Log.i("centerY =" + centerY, "centerY");

		// 翻转类,旋转在Y轴上.
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees,
				toDegrees, 160f, 192f, 310f, false);

		// Pivots on the fixed point (160, 192) and has no listener, so no follow-up step runs
		// after it.
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		mContainer.startAnimation(rotation);
	}
}
