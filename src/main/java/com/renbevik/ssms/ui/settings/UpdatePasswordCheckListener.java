/*
 * Switches the old, new and confirm password fields together between readable and hidden input,
 * depending on the checkbox.
 */
package com.renbevik.ssms.ui.settings;

import android.text.InputType;
import android.widget.CompoundButton;

class UpdatePasswordCheckListener implements CompoundButton.OnCheckedChangeListener {

  final UpdatePasswordActivity activity;

  UpdatePasswordCheckListener(UpdatePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      // Checked shows all three fields' text; TYPE_CLASS_TEXT is combined with each variation
      // because a variation only has meaning inside its class.
      activity.oldPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      activity.newPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      activity.confirmPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      // Unchecked puts all three fields back to hidden password input.
      activity.oldPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      activity.newPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      activity.confirmPasswdEdit.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
  }

}
