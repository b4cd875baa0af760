/*
 * Logs the user out on any dialog button, since which is never checked: it clears enterprise
 * contacts, the registered flag, the stored account and the contact cache, and disables the
 * account for the user id. It then shuts the manager down on a new thread so the click returns at
 * once, closes the dialog, finishes all activities and opens EntranceActivity.
 */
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

class LogoutClickListener implements DialogInterface.OnClickListener{

		final HomeActivity activity;
		LogoutClickListener(HomeActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {

			EnterpriseContactData.clear();
			
			SSMSApplication.setRegistered(false);
			
			AccountManager accountInfoStore = SMMSManager.instance.getAccountStore();
			accountInfoStore.logout();
			accountInfoStore.clearAccount();
			AccountUtils.disableAccount(activity, accountInfoStore.getUserId());
			
			ContactUtils2.clearCache();
			
			new Thread(new LogoutRunnable(this))
			.start();

			dialog.dismiss();
			
			activity.finishAll();
			Intent intent = new Intent(activity, EntranceActivity.class);
			activity.startActivity(intent);
		}
	}
