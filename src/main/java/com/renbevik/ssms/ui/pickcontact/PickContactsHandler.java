/*
 * Main-thread message handler for PickContactsActivity. Message 1 passes an offset based on the
 * title bar to the contact picker. Message 70 opens the compose screen for the address in msg.obj
 * and closes the picker, and 71 and 72 show a failure toast. Messages 70 to 72 each dismiss the
 * progress dialog first.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.compose.ComposeActivity;

class PickContactsHandler extends Handler {
	
	final PickContactsActivity activity;
	
	PickContactsHandler(PickContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			int bottom = activity.getResources().getDimensionPixelOffset(
					R.dimen.mx_title_height);
			// topY is just the title-bar height in pixels; through setKeyboardHeight it becomes
			// part of the section-index offset.
			int topY = 0 + bottom;
			Log.d("topY:" + topY);
			if (activity.picker != null) {
				activity.picker.setKeyboardHeight(topY);
			}
			break;
		case 70:
			activity.dismissProgress();
			Intent intent = new Intent(activity, ComposeActivity.class);
			// msg.obj must be a String here, or the cast throws.
			intent.putExtra("address", (String) msg.obj);
			intent.putExtra("conversation_type", 1);
			activity.startActivity(intent);
			activity.finish();
			break;
		case 71:
			activity.dismissProgress();
			activity.showToast("创建失败");
			break;
		case 72:
			activity.dismissProgress();
			activity.showToast("创建失败");
			break;
		default:
			break;
		}
	}

}
