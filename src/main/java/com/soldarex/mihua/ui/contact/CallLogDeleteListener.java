/*
 * Dialog click listener tied to one call-log id: picking the first item (index 0) deletes that
 * entry through CallsUtils, and every other index does nothing.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;

import com.soldarex.changliao.phone.ui.dialer.CallsUtils;

class CallLogDeleteListener implements DialogInterface.OnClickListener{
	private final int callId;
	final Dialer2Activity activity;
	
	CallLogDeleteListener(Dialer2Activity activity, int callId){
		this.activity = activity;
		this.callId = callId;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			CallsUtils.deleteCalllog(callId,activity);
			break;
        }
	}
}
