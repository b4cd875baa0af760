/*
 * Moves selected favourites into a gesture-protected box. A matching pattern's box id is passed
 * with activity.selectedIds to Favourites.setHiddenByIds, and the activity closes. With no match
 * (-1), the listener shows the error tip with a shake and offers a cancelable dialog whose
 * FavouriteDialogListener opens GestureCreateActivity.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class FavouriteGestureListener implements GestureCallback {

	final GestureTransferFavouriteActivity activity;

	FavouriteGestureListener(GestureTransferFavouriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPatternComplete(String intent) {
		int boxId = PasswordManager.findPasswordId(intent);
		if (boxId == -1) {
			activity.gestureView.clearPattern(GestureTiming.PATTERN_CLEAR_TIME_WRONG);
			activity.tipView.setVisibility(View.VISIBLE);
			activity.tipView.setText("\u5bc6\u7801\u9519\u8bef");
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.shake);
			activity.tipView.startAnimation(animation);
			// The dialog appears on every failed attempt, next to the error text. It receives this
			// listener so it can reach the activity and its selectedIds.
			DialogHelper.showCancelableDialog(
					activity.getString(R.string.notice),
					activity.getString(R.string.create_noexist_box),
					activity.getString(R.string.confirm),
					new FavouriteDialogListener(this), activity);
		} else {
			activity.gestureView.clearPattern(0L);
			Favourites.setHiddenByIds(activity.selectedIds, boxId);
			activity.finish();
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternEnd() {
	}
}
