/*
 * When the text-input dialog is confirmed, dismisses it and passes the entered text unchanged to
 * GroupDetailsActivity.renameGroup.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

import com.renbevik.ssms.ui.dialog.TextInputListener;

class InputConfirmListener
  implements TextInputListener
{
  final GroupDetailsActivity activity;

  InputConfirmListener(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void onInputConfirm(DialogInterface dialog, int which, String value)
  {
    dialog.dismiss();
    this.activity.renameGroup(value);
  }
}
