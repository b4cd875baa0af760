/*
 * When a flip animation ends, posts a FlipRunnable to the activity's root layout so the next step
 * runs on the UI queue after the callback returns. The activity must be a GestureBaseActivity for
 * type 4 or a BaseFigurePlateActivity for type 1, or the cast fails; any other type does nothing.
 */
package com.renbevik.ssms.ui.animation;

import android.app.Activity;
import android.view.animation.Animation;

import com.renbevik.ssms.ui.figureplate.BaseFigurePlateActivity;
import com.renbevik.ssms.ui.gesture.GestureBaseActivity;

public class FlipAnimationListener implements Animation.AnimationListener{

	Activity activity;
	int animationType;
	
	public FlipAnimationListener(Activity activity,int animationType){
	    this.activity = activity;
	    this.animationType = animationType;
	}
	
	public void runFlipEnd(int type){
		switch (type) {
		case 4:
			((GestureBaseActivity)activity).rootLayout.post(new FlipRunnable(this));
			break;
		case 1:
			((BaseFigurePlateActivity)activity).rootLayout.post(new FlipRunnable(this));
			break;
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	    runFlipEnd(animationType);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
