/*
 * Runs one path conversion from Favourites on its own thread and posts the resulting path to the
 * given Handler as message 0, with the path in obj. Type 1 uses encryptToDataPath, 3 uses
 * encryptToMusicPath and 4 uses encryptToOtherPath; type 2 and any other value send nothing.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.favourite.Favourites;

public class FileOpThread extends Thread {

	/**
	 * These are constant variables, which is what lets run use them as case labels.
	 */
	final int encodeType = 1;
	final int skipType = 2;
	final int decodeType = 3;

	int type;

	String path;
	Handler handler;

	public FileOpThread(int type, String path, Handler handler) {
		super();

		this.type = type;
		this.path = path;
		this.handler = handler;
	}

	private void encodePath() {
		String res = Favourites.encryptToDataPath(path);

		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = res;

		handler.sendMessage(msg);

	}

	private void skipTask() {

	}

	private void decodePath() {
		String res = Favourites.encryptToMusicPath(path);

		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = res;

		handler.sendMessage(msg);
	}

	private void hashPath() {
		String res = Favourites.encryptToOtherPath(path);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = res;

		handler.sendMessage(msg);
	}

	@Override
	public void run() {
		super.run();

		switch (type) {
		case encodeType:
			encodePath();
			break;
		case skipType:
			skipTask();
			break;
		case decodeType:
			decodePath();
			break;
		case 4:
			hashPath();
			break;
		}

	}

}
