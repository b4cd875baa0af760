/*
 * Hides the switch indicator when the animation it listens to ends. INVISIBLE keeps the view's
 * layout space, unlike GONE.
 */
package com.soldarex.mihua.ui.incall;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;
import com.soldarex.changliao.utils.Log;

class IndicatorHideListener extends AnimatorListenerAdapter {

    final InCallActivity activity;

    IndicatorHideListener(InCallActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Runs after the final frame, so the whole animation plays on a visible view before it
        // disappears.
        activity.switchIndicator.setVisibility(View.INVISIBLE);

        Log.d("InCallActivity", "onAnimationEnd");
    }

}
