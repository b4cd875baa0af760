/*
 * Receives the contact loader's result on the handler's thread. 123 is sent when the list is
 * non-empty and 124 when it is empty. Both close the loading dialog and build the views.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.ui.dialog.DialogHelper;

class InviteContactsHandler extends Handler {
	
	final InvateContactsActivity activity;
	
	InviteContactsHandler(InvateContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// contacts loaded
			case 123:
				activity.dismissLoadingDialog();
				activity.initViews();
				break;
			
			// no contacts to invite
			case 124:
				activity.dismissLoadingDialog();
				
				// The empty-list dialog appears only while the activity is the current one. Both
				// its button and the back key finish the activity.
				if(activity.isCurrentActivity()){
					DialogHelper.showMessageDialogOnly("提示", "没有可邀请用户！", "确定", new InviteEmptyDialogListener(this),new InviteEmptyDialogKeyListener(this), activity);
				}
				activity.initViews();
				break;
			default:
				break;
		}
	}

}
