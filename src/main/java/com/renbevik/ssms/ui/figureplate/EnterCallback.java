/*
 * Guide-dismiss callback that saves the help version for the current security level, then sends
 * message 1 to the enter activity's UI handler.
 */
package com.renbevik.ssms.ui.figureplate;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.guide.GuideDismissListener;

class EnterCallback implements GuideDismissListener {
	final EnterFigurePlate activity;

	EnterCallback(EnterFigurePlate a) {
		activity = a;
	}

	@Override
	public void onDismiss() {
		SSMSApplication.saveHelpVersion(SSMSApplication.securityLevel);
		activity.uiHandler.sendEmptyMessage(1);
	}
}
