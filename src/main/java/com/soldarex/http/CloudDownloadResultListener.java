/*
 * Turns a CloudDownloadTask outcome into DownloadCallback calls: onStart reports error 400, and
 * onFinish opens the temp file, passes the stream to the listener, then deletes the file.
 */
package com.soldarex.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.renbevik.ssms.utils.FileUtils;

class CloudDownloadResultListener implements TransferListener {

	final CloudDownloadTask task;
	
	CloudDownloadResultListener(CloudDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onStart() {
		task.listener.onError(400, "retry failure");
	}

	@Override
	public void onFinish() {

		File temp = new File(task.tempPath);
		try {
			FileInputStream in = new FileInputStream(temp);
			task.listener.onData(in, temp.length());//文件可以删，文件流不能关！！！
			FileUtils.deleteFile(task.tempPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
