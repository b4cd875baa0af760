/*
 * Processes messages for the history screen. Code 110 dismisses the progress dialog and refreshes
 * the list once loading is done. Code 1001 reloads the message by id and decrypts its attachment
 * if the message still exists. When the activity is no longer current, every message instead
 * deletes the file at filePath and returns.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.FileUtils;

class HistoryViewHandler extends Handler {
	HistoryViewHandler(ComposeHistoryViewActivity activity) {
		this.historyActivity = activity;
	}

	final ComposeHistoryViewActivity historyActivity;

	@Override
	public void handleMessage(Message msg) {
		if (!historyActivity.isCurrentActivity()) {
			FileUtils.deleteFile(historyActivity.filePath);
			return;
		}

		super.handleMessage(msg);
		switch (msg.what) {
		case 110: // 读取数据完毕
			historyActivity.dismissDialog();
			historyActivity.refreshList();
			break;

		case 1001: // 获取附件路径
			historyActivity.message = Message2
					.findById(historyActivity.message.getMessageId());

			// findById can return null, in which case no decryption is attempted.
			if (historyActivity.message != null)
				historyActivity
						.decryptFile(historyActivity.message.getAttachment());
			break;
		}
	}
}
