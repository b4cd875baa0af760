/*
 * Picks the target box for a transfer. When PasswordManager.findPasswordId matches the pattern,
 * its box id is stored with savePendingPassword and the activity closes. An unmatched pattern (-1)
 * clears after the wrong-pattern time and shows the error tip with a shake. It also opens a
 * cancelable dialog whose TransferDialogListener leads to creating a new gesture.
 */
package com.renbevik.ssms.ui.gesture;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.gesture.widget.GestureCallback;
import com.renbevik.ssms.ui.gesture.widget.GestureTiming;

class TransferGestureListener implements GestureCallback {

	final GestureTransferActivity activity;

	TransferGestureListener(GestureTransferActivity activity) {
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
			DialogHelper.showCancelableDialog(
					activity.getString(R.string.notice),
					activity.getString(R.string.create_noexist_box),
					activity.getString(R.string.confirm),
					new TransferDialogListener(this), activity);
		} else {
			activity.gestureView.clearPattern(0L);
			// Only the pending id is saved here; the current id and busy flag stay as they are,
			// unlike in the switch flow.
			PasswordManager.savePendingPassword(boxId);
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
