/*
 * Makes the switch indicator visible as soon as the animation it listens to starts, so the first
 * frame is drawn on a shown view.
 */
package com.soldarex.mihua.ui.incall;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;
import com.soldarex.changliao.utils.Log;

class IndicatorShowListener extends AnimatorListenerAdapter {

    final InCallActivity activity;

    IndicatorShowListener(InCallActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        // Nothing in this listener resets visibility when the animation ends or is cancelled.
        activity.switchIndicator.setVisibility(View.VISIBLE);

        Log.d("InCallActivity", "onAnimationStart");
    }


}
