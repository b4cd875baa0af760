/*
 * Turns group-creation results into UI steps: code 70 opens the compose screen for the new group
 * and finishes the activity, while codes 71 and 72 show a failure toast.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.ui.compose.ComposeActivity;

class CreateGroupHandler extends Handler
{
  final CreateGroupActivity activity;

  CreateGroupHandler(CreateGroupActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 70:
      this.activity.dismissDialog();
      Intent intent = new Intent(this.activity, ComposeActivity.class);
      // For code 70, msg.obj must be the group address String. conversation_type 1 is the same
      // value GroupsListActivity passes when opening a group.
      intent.putExtra("address", (String)msg.obj);
      intent.putExtra("conversation_type", 1);
      this.activity.startActivity(intent);
      this.activity.finish();
      break;
    case 71:
    case 72:
      this.activity.dismissDialog();
      this.activity.showToast("创建失败");
      break;
    default:
      break;
    }
  }
}
