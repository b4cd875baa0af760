/*
 * Handles a finished pattern on the confirm screen. A pattern that matches no stored password
 * keeps the screen open with a shaking error tip. Any match replaces the screen with
 * GestureModifyActivity. The start and end callbacks do nothing.
 */
package com.renbevik.ssms.ui.gesture;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class GestureConfirmCallback implements GestureCallback {

    /**
     * Held so the callback can reach the activity's package-private gestureView and tipView.
     */
    final GestureConfirmActivity activity;

    GestureConfirmCallback(GestureConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternEnd() {
    }

    @Override
    public void onPatternComplete(String password) {
        // A lookup result of -1 is treated as no matching password.
        if (PasswordManager.findPasswordId(password) == -1) {
            // The wrong gesture stays visible for PATTERN_CLEAR_TIME_WRONG before it is cleared,
            // while the tip shakes.
            activity.gestureView.clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
            activity.tipView.setVisibility(View.VISIBLE);
            activity.tipView.setText("密码错误");
            Animation shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake);
            activity.tipView.startAnimation(shakeAnim);
        } else {
            // A delay of 0 clears the pattern at once, before this screen starts the modify screen
            // and finishes.
            activity.gestureView.clearPattern(0L);
            activity.startActivity(new Intent(activity,
                    GestureModifyActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onPatternStart() {
    }
}
