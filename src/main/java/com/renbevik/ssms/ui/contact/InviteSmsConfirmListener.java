/*
 * Confirm handler that sends the same invitation text, taken from a string resource, as one SMS to
 * each number in the given set. It then shows a toast and finishes the activity.
 */
package com.renbevik.ssms.ui.contact;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.renbevik.ssms.R;

import java.util.Iterator;
import java.util.Set;

class InviteSmsConfirmListener implements DialogInterface.OnClickListener {
	
	private final InvateContactsActivity activity;
	
	private final Set phoneNumbers;
	
	InviteSmsConfirmListener(InvateContactsActivity activity, Set pn){
		this.activity = activity;
		this.phoneNumbers = pn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SmsManager sManager = SmsManager.getDefault();
		// Each number gets its own sendTextMessage call. A Set holds no duplicates, so each
		// distinct number is sent to once, in the set's iteration order.
		Iterator ite = phoneNumbers.iterator();
		while(ite.hasNext()){
			String pNumber = (String)ite.next();
			PendingIntent sentPi = PendingIntent.getActivity(activity, 0, new Intent(), 0);
			sManager.sendTextMessage(pNumber, null, activity.getString(R.string.invite_by_social), sentPi, null);
		}
		
		// The toast is shown once every send has been handed to SmsManager, without waiting for
		// any result.
		activity.showToast("发送邀请成功！");
		activity.finish();
	}
}
