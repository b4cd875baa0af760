/*
 * Each click builds a new Flip3dHelper with argument 4, stores it in the activity's flipDialog and
 * flips rootLayout in from 0 to 90 degrees.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.View;

import com.renbevik.ssms.ui.animation.Flip3dHelper;

class EnterClickListener implements View.OnClickListener {

	final GestureEnterActivity activity;
	
	EnterClickListener(GestureEnterActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.flipDialog = new Flip3dHelper(activity, 4);
		activity.flipDialog.flipIn(activity.rootLayout, 0.0F, 90.0F);
		
	}

}
