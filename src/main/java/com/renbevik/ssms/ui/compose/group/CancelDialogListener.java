/*
 * A dialog button listener that dismisses the dialog it was clicked in and does nothing else.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final GroupDetailsActivity activity;

  CancelDialogListener(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
