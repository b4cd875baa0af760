/*
 * Handles codes posted to GroupFileActivity. Code 302 shows a toast and opens the file, and 303
 * shows a toast and finishes the activity. Other codes are ignored.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

class GroupFileHandler extends Handler
{
	final GroupFileActivity activity;
	
	GroupFileHandler(GroupFileActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 302:
			this.activity.showToast("下载成功！");
			this.activity.openFile();
			break;
		case 303:
			this.activity.showToast("下载失败！");
			this.activity.finish();
			break;
		}
	}
}
