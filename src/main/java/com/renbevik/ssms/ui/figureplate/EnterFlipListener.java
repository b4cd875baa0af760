/*
 * Click handler that creates a new Flip3dHelper for the enter activity and starts flipping its
 * root layout from angle 0 to -90.
 */
package com.renbevik.ssms.ui.figureplate;

import android.view.View;

import com.renbevik.ssms.ui.animation.Flip3dHelper;

class EnterFlipListener implements View.OnClickListener {
	final EnterFigurePlate activity;

	EnterFlipListener(EnterFigurePlate a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.flipAnimator = new Flip3dHelper(activity, 1);
		activity.flipAnimator.flipIn(activity.rootLayout, 0.0f, -90.0f);
	}
}
