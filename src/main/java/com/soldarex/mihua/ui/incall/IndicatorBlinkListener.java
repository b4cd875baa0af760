/*
 * Alternates the switch indicator between yellow and red images on each repeat of the animation it
 * listens to. The first repeat shows yellow because redPhase starts false.
 */
package com.soldarex.mihua.ui.incall;

import android.graphics.drawable.Drawable;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.ImageUtils;

class IndicatorBlinkListener extends AnimatorListenerAdapter {

    final InCallActivity activity;
    /**
     * Flipped after every repeat, giving yellow, red, yellow and so on. The phase carries over if
     * the same listener serves a later animation.
     */
    private boolean redPhase = false;

    IndicatorBlinkListener(InCallActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);

        Log.d("InCallActivity", "onAnimationRepeat");

        int res;
        if (redPhase) {
            res = R.drawable.mh_incall_switch_indicator_red;
        } else {
            res = R.drawable.mh_incall_switch_indicator_yellow;
        }
        // The drawable is looked up through the application context on every repeat.
        Drawable d = ImageUtils.getDrawableById(activity.getApplication(), res);
        activity.switchIndicator.setImageDrawable(d);

        redPhase = !redPhase;
    }

}
