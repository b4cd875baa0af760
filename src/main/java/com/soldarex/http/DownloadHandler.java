/*
 * Handler on the given looper that reruns its CloudDownloadTask's download when a message with the
 * task's messageWhat arrives; other messages are ignored.
 */
package com.soldarex.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {

		final CloudDownloadTask task;

		DownloadHandler(CloudDownloadTask task,Looper looper) {
			super(looper);
			this.task = task;
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == task.messageWhat){
				task.download();
			}
			super.handleMessage(msg);
		}
	}
