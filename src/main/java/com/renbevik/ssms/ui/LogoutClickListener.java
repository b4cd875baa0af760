package com.renbevik.ssms.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.soldarex.changliao.phone.Account.AccountUtils;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.utils.ContactUtils2;

/**
 * Logs out on any button of the confirm dialog, because which is never checked.
 */
class LogoutClickListener implements DialogInterface.OnClickListener{

		final HomeActivity activity;
		LogoutClickListener(HomeActivity paramHomeActivity) {
			this.activity = paramHomeActivity;
		}
		
		@Override
		public void onClick(DialogInterface paramDialogInterface, int which) {

			// Local state is cleared on the UI thread. Shutdown runs on its own thread so the
			// click returns at once.
			EnterpriseContactData.clear();
			
			SSMSApplication.setRegistered(false);
			
			AccountManager localAccountInfoStore = SMMSManager.instance.getAccountStore();
			localAccountInfoStore.logout();
			localAccountInfoStore.clearAccount();
			AccountUtils.disableAccount(activity, localAccountInfoStore.getUserId());
			
			ContactUtils2.clearCache();
			
			new Thread(new LogoutRunnable(this))
			.start();

			paramDialogInterface.dismiss();
			
			// activity is still usable as a Context after finishing, so the entry screen can be
			// started from it.
			activity.finishAll();
			Intent localIntent = new Intent(activity, EntranceActivity.class);
			activity.startActivity(localIntent);
		}
	}
