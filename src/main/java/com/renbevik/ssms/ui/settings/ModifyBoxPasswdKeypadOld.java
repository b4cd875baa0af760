/*
 * Keypad for the old password's six slots, bound to the first set of button and text views on the
 * screen.
 */
package com.renbevik.ssms.ui.settings;

import android.app.Activity;

import com.renbevik.ssms.R;

class ModifyBoxPasswdKeypadOld extends PasswdKeypadBase {

  final SettingsModifyBoxPasswdActivity activity;

  public ModifyBoxPasswdKeypadOld(SettingsModifyBoxPasswdActivity owner,
      Activity ac) {
    super(owner, ac);
    this.activity = owner;
    buttonIds = new int[] { R.id.input_number1, R.id.input_number2,
        R.id.input_number3, R.id.input_number4, R.id.input_number5,
        R.id.input_number6 };
    textIds = new int[] { R.id.input_number1_tv, R.id.input_number2_tv,
        R.id.input_number3_tv, R.id.input_number4_tv, R.id.input_number5_tv,
        R.id.input_number6_tv };
    // Both arrays must be assigned before bindViews, which reads them to look up the views.
    bindViews();
  }
}
