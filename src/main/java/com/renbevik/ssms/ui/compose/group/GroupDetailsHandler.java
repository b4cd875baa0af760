/*
 * Maps result codes from group operations to feedback on GroupDetailsActivity. Each code dismisses
 * the progress dialog and shows a success or failure toast, except codes 2 and 3, which only show
 * a toast. Codes 88, 76 and 79 call loadGroup first, and codes 82 and 73 leave for HomeActivity.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;

class GroupDetailsHandler extends Handler
{
  final GroupDetailsActivity activity;

  GroupDetailsHandler(GroupDetailsActivity activity)
  {
    this.activity = activity;
  }

  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 2:
      this.activity.showToast(R.string.save_to_favourite_successfully);
      break;
    case 3:
      this.activity.showToast(R.string.conversation_some_file_not_exist);
      break;
    // Codes 93, 94 and 95 only dismiss the dialog and show a toast; unlike 88, they do not call
    // loadGroup.
    case 93:
      this.activity.dismissProgress();
      this.activity.showToast("修改成功");
      break;    
    case 94:
    case 95:
    	this.activity.dismissProgress();
    	this.activity.showToast("修改失败");
    	break;
    case 88:
      this.activity.loadGroup();
      this.activity.dismissProgress();
      break;
    case 89:
    case 90:
    	this.activity.dismissProgress();
    	this.activity.showToast("修改失败");
    	break;
    case 82:
      this.activity.dismissProgress();
      this.activity.showToast("退出成功");
      Intent intent = new Intent(this.activity, HomeActivity.class);
      this.activity.startActivity(intent);

      // Calling overridePendingTransition(0, 0) right after startActivity and again after finish
      // turns off both the opening and the closing animation.
      this.activity.overridePendingTransition(0, 0);
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
      break;
    case 83:
    case 84:
      this.activity.dismissProgress();
      this.activity.showToast("退出失败");
      break;
    case 77:
    case 78:
    	this.activity.dismissProgress();
    	this.activity.showToast("添加失败");
    	break;
    case 76:
    	this.activity.loadGroup();
      this.activity.dismissProgress();
      this.activity.showToast("添加成功");
      break;
    case 80:
    case 81:
    	this.activity.dismissProgress();
    	this.activity.showToast("删除失败");
    	break;
    case 79:
    	this.activity.loadGroup();
      this.activity.dismissProgress();
      this.activity.showToast("删除成功");
      break;
    case 74:
    case 75:
      this.activity.dismissProgress();
      this.activity.showToast("删除失败");
      break;
    case 73:
      this.activity.dismissProgress();
      this.activity.showToast("删除成功");
      // Same switch to HomeActivity without animations as code 82.
      Intent deleteIntent = new Intent(this.activity, HomeActivity.class);
      this.activity.startActivity(deleteIntent);

      this.activity.overridePendingTransition(0, 0);
      this.activity.finish();
      this.activity.overridePendingTransition(0, 0);
      break;
    default:
      break;
    }
  }
}
