/*
 * Handles a confirmed nickname: stores it in groupInfo and nickView, then, only when online, shows
 * progress and calls setDisturbOrNick.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.DialogInterface;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.ui.dialog.TextInputListener;

class GroupNameInputListener
  implements TextInputListener
{
  final GroupDetailsActivity activity;

  GroupNameInputListener(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void onInputConfirm(DialogInterface dialog, int which, String nickName)
  {
    dialog.dismiss();

    this.activity.groupInfo.nickInGroup = nickName;
    this.activity.nickView.setText(nickName);

    // When offline, the local change stays but no request is made.
    if (!SMMSManager.instance.getAccountStore().isOnline())
    {
      this.activity.showToast("当前无网络，无法修改群昵称");
      return;
    }

    this.activity.progressDialog.setMessage("正在修改群昵称...");
    this.activity.progressDialog.show();

    // The current msgNoticeSwitch and member list are passed unchanged, so only the nickname
    // argument carries a new value.
    this.activity.groupManager.setDisturbOrNick(this.activity.groupInfo.getGroupId(), nickName, this.activity.groupInfo.msgNoticeSwitch, this.activity.groupInfo.getGroupMembers());
  }
}
