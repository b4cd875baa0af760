/*
 * On a dialog button click, calls Message2.resendFailed and sets the conversation summary to an
 * empty string, both for groupInfo.getGroupId(), then dismisses the dialog.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;

class ExitGroupClickListener
  implements DialogInterface.OnClickListener
{
  final GroupDetailsActivity activity;

  ExitGroupClickListener(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int buttonWhich)
  {
    Message2.resendFailed(this.activity.groupInfo.getGroupId());
    ConversationStore.setSummary(
      this.activity.groupInfo.getGroupId(), "");
    dialog.dismiss();
  }
}
