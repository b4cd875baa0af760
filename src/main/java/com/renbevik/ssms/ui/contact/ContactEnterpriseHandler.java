/*
 * Turns loader result codes into UI updates on the enterprise contacts screen, running on the
 * thread of the Looper the handler was created on. Codes 60 and 62 both refresh the list. Codes 61
 * and 63 both close the progress dialog and show a load-failure toast. The deletion codes show a
 * toast, and only success also refreshes.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class ContactEnterpriseHandler extends Handler{
	
	private final ContactEnterpriseActivity activity;
	
	ContactEnterpriseHandler(ContactEnterpriseActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// load finished
		case 60:
			activity.refreshList();
			break;
		// load failed
		case 61:
			// The dialog may never have been created or may already be hidden, so both conditions
			// are checked before dismissing.
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.load_failed);
			break;
		// load finished
		case 62:
			activity.refreshList();
			break;
		// load failed
		case 63:
			if(activity.progressDialog != null && activity.progressDialog.isShowing()){
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.load_failed);
			break;
		// contact deleted
		case 64:
			SSMSApplication.showToast(R.string.delete_contact_success);
			activity.refreshList();
			break;
		// contact deletion failed
		case 65:
			SSMSApplication.showToast(R.string.delete_contact_failed);
			break;
		default:
			break;
		}
	}

}
