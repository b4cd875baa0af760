/*
 * Keypad for the new password's six slots, bound to the second set of button and text views.
 */
package com.renbevik.ssms.ui.settings;

import android.app.Activity;

import com.renbevik.ssms.R;

class ModifyBoxPasswdKeypadNew extends PasswdKeypadBase {

  final SettingsModifyBoxPasswdActivity activity;

  public ModifyBoxPasswdKeypadNew(SettingsModifyBoxPasswdActivity owner,
      Activity ac) {
    super(owner, ac);
    this.activity = owner;
    buttonIds = new int[] { R.id.input_number12, R.id.input_number22,
        R.id.input_number32, R.id.input_number42, R.id.input_number52,
        R.id.input_number62 };
    textIds = new int[] { R.id.input_number1_tv2, R.id.input_number2_tv2,
        R.id.input_number3_tv2, R.id.input_number4_tv2, R.id.input_number5_tv2,
        R.id.input_number6_tv2 };
    // bindViews must run after both id arrays are set, because the base constructor runs before
    // they exist.
    bindViews();
  }
}
