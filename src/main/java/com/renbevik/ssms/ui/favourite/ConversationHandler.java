/*
 * Receives upload results for FavouriteConversationsActivity: code 1215 shows the success toast
 * and 1216 the failure toast, and both clear needsRefresh first; any other code is ignored.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ConversationHandler extends Handler {
	final FavouriteConversationsActivity activity;

	ConversationHandler(FavouriteConversationsActivity ac) {
		activity = ac;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1215:
			activity.needsRefresh = false;
			Toast.makeText(activity.getApplicationContext(),
					"上传至网盘成功", Toast.LENGTH_SHORT).show();
			break;
		case 1216:
			activity.needsRefresh = false;
			Toast.makeText(activity.getApplicationContext(),
					"上传至网盘失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
