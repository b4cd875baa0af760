/*
 * Forward button of the oversized-file warning: it opens PickContactsActivity in mode 1 with the
 * attachments that passed the 10 MB filter, then quits this thread's Looper so loop() in
 * ForwardListRunnable returns.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;

import java.util.ArrayList;

class ForwardConfirmListener implements DialogInterface.OnClickListener {
	final ForwardListRunnable owner;

	private final ArrayList<AttachmentInfo> forwardList;

	ForwardConfirmListener(ForwardListRunnable o, ArrayList<AttachmentInfo> f) {
		owner = o;
		forwardList = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Uses the owner's activity as the context, since the listener itself is not one.
		Intent intent = new Intent(owner.activity, PickContactsActivity.class);
		intent.putExtra("mode", 1);
		intent.putExtra("forward_message", forwardList);
		owner.activity.startActivity(intent);
		Looper.myLooper().quit();
	}
}
