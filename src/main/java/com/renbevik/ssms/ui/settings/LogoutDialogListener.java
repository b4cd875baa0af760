/*
 * On confirming logout, wipes local session data step by step, shuts the manager down on a new
 * thread so the click returns at once, then closes the activities and opens the entrance screen.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.utils.ContactUtils2;

class LogoutDialogListener implements DialogInterface.OnClickListener {

  final SettingsActivity activity;

  LogoutDialogListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EnterpriseContactData.clear();
    SSMSApplication.setRegistered(false);
    AccountManager mgr = SMMSManager.instance.getAccountStore();
    mgr.logout();
    mgr.clearAccount();
    ContactUtils2.clearCache();
    // Shutdown runs off the UI thread, so it may still be in progress when the entrance screen
    // opens.
    new Thread(new LogoutRunnable(this)).start();
    dialog.dismiss();
    activity.finishAll();
    Intent intent = new Intent(activity, EntranceActivity.class);
    activity.startActivity(intent);
  }

}
