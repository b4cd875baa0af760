package com.soldarex.changliao.phone.ui.animition;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view half a turn about the vertical axis through (centerX, centerY). At the half-way
 * point the "from" view is hidden and the "to" view shown, so the second half shows the other
 * side. With the same view for both, the view only turns.
 */
public class Flip3dAnimation extends Animation {

	private static final long DURATION = 500;

	private final View fromView;
	private final View toView;
	private final float centerX;
	private final float centerY;
	private final boolean forward;
	private Camera camera;
	private boolean swapped;

	public Flip3dAnimation(View fromView, View toView, float centerX, float centerY, boolean forward) {
		this.fromView = fromView;
		this.toView = toView;
		this.centerX = centerX;
		this.centerY = centerY;
		this.forward = forward;
		setDuration(DURATION);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
		swapped = false;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = 180f * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			if (!swapped) {
				swapped = true;
				if (fromView != toView) {
					fromView.setVisibility(View.GONE);
					toView.setVisibility(View.VISIBLE);
				}
			}
			// The second half shows the other side coming back to face the viewer.
			degrees -= 180f;
		}
		if (!forward) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
