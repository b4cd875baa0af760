/*
 * Dismisses the dialog whose button was clicked; the activity reference is kept, but onClick does
 * nothing more.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final GroupDetailsActivity activity;

  DismissDialogListener(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int buttonWhich)
  {
    dialog.dismiss();
  }
}
