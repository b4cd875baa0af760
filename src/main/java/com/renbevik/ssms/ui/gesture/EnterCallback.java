/*
 * When the guide is dismissed, saves SSMSApplication.securityLevel as the help version, then posts
 * empty message 1 to the activity's uiHandler.
 */
package com.renbevik.ssms.ui.gesture;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.guide.GuideDismissListener;

class EnterCallback implements GuideDismissListener {

	final GestureEnterActivity activity;
	
	EnterCallback(GestureEnterActivity activity){
		this.activity=activity;
	}
	@Override
	public void onDismiss() {
		SSMSApplication.saveHelpVersion(SSMSApplication.securityLevel);
		activity.uiHandler.sendEmptyMessage(1);
	}

}
