/*
 * Imports an image, audio clip, video or file into favourites on a background thread and reports
 * to the Handler. Mode 1, 2, 3 or 4 picks encodeImage, encodeAudio, encodeVideo or encodeFile;
 * each stores the media through Favourites and records it with addFavourite under the current
 * password id. Afterwards run may delete the source, then clears running and always sends message
 * 0, so the handler sees 0 even after a failure code or 2004.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.ImageUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.io.FileNotFoundException;
import java.math.BigDecimal;

/**
 * 将导入的图片、音频、视频和文件保存到收藏
 */
public class MediaEncryptThread extends Thread {
	Logger log = new Logger("EncryptThread", true);

	Context context;

	/**
	 * When true, images are rotated and compressed in place before saving, videos use
	 * generateFlkCameraVideoThumbnail, and run deletes the source afterwards.
	 */
	boolean deleteSource;
	Handler handler;
	int mode;
	String path;
	Uri uri;
	final int imageType = 1;
	final int audioType = 2;
	final int videoType = 3;

	/**
	 * True only while run is executing; it is read through isRunning.
	 */
	boolean running = false;

	public MediaEncryptThread(Context context, Handler handler, int mode,
			String path, Uri uri, boolean deleteSource) {
		super();
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		this.path = path;
		this.uri = uri;
		this.deleteSource = deleteSource;
	}

	private void encodeImage(String path) {
		String smallPath = null;
		String bigPath = null;

		// The same timestamp is given to both the full copy and the thumbnail copy.
		long time = System.currentTimeMillis();
		if (deleteSource) {
			ImageUtils.rotateAndCompress(path);
		}
		try {
			bigPath = Favourites.saveImageToFavourite(path, time);
			smallPath = Favourites.copyImageToFavourite(path, time);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A FileNotFoundException leaves a path null, which also lands here; message 1 is sent and
		// the entry is not recorded, but run still sends 0 afterwards.
		if (StringUtils.isEmpty(bigPath) || StringUtils.isEmpty(smallPath)) {
			this.handler.sendEmptyMessage(1);
			return;
		}

		Favourites.addFavourite(
				com.renbevik.ssms.SSMSApplication.getInstance(),
				MessageType.IMAGE.ordinal(), 1,
				EncryptUtils.getInstance().encrypt(""), "",
				SmileyUtils.getCurrentTimeMillisString(), 0, bigPath, smallPath,
				PasswordManager.getCurrentPasswordId(), 0);

	}

	private void encodeVideo(String path) {
		String smallPath = null;
		String bigPath = null;

		long time = System.currentTimeMillis();

		bigPath = Favourites.encryptVideoToFavourite(path, time);
		if (deleteSource) {
			smallPath = Favourites.generateFlkCameraVideoThumbnail(path, time);
		} else {
			smallPath = Favourites.generateVideoThumbnail(path, time);
		}

		Favourites.addFavourite(
				com.renbevik.ssms.SSMSApplication.getInstance(),
				MessageType.VIDEO.ordinal(), 1,
				EncryptUtils.getInstance().encrypt(""), "",
				SmileyUtils.getCurrentTimeMillisString(), 0, bigPath, smallPath,
				PasswordManager.getCurrentPasswordId(), 0);
	}

	private void encodeAudio(String path) {
		String fileNameToStore = SmileyUtils.getCurrentDateTime();
		MediaPlayer mp = MediaPlayer.create(context != null ? context : com.renbevik.ssms.SSMSApplication.getInstance(), Uri.parse(path));
		int duration = 0;
		if (mp != null) {
			duration = mp.getDuration();
			mp.release();
		}
		BigDecimal bg = new BigDecimal(duration);
		// movePointLeft(3) turns milliseconds into seconds before rounding: 2600 ms becomes 2.6
		// and rounds to 3, while 400 ms rounds to 0. A null MediaPlayer leaves duration at 0.
		duration = Math.round(bg.movePointLeft(3).floatValue());

		String dest = Favourites.saveAudioToFavourites2(path);
		// The source is deleted here whatever deleteSource says.
		FileUtils.deleteFile(path);

		// 时长至少记为1秒
		Favourites.addFavourite(
				com.renbevik.ssms.SSMSApplication.getInstance(),
				MessageType.AUDIO.ordinal(), 1,
				EncryptUtils.getInstance().encrypt(""), fileNameToStore,
				SmileyUtils.getCurrentTimeMillisString(), 0, dest, "",
				PasswordManager.getCurrentPasswordId(),
				duration < 1 ? 1 : duration);
		// Audio and file imports send 2004 before the final 0 from run.
		Message msg = Message.obtain();
		msg.what = 2004;
		handler.sendMessage(msg);

	}

	private void encodeFile(String path) {
		String fileNameToStore = SmileyUtils.getCurrentDateTime();
		String dest = Favourites.saveFileToFavourites2(path);

		Favourites.addFavourite(
				com.renbevik.ssms.SSMSApplication.getInstance(),
				MessageType.FILE.ordinal(), 1,
				EncryptUtils.getInstance().encrypt(""), fileNameToStore,
				SmileyUtils.getCurrentTimeMillisString(), 0, dest, "",
				PasswordManager.getCurrentPasswordId(), 0);
		Message msg = Message.obtain();
		msg.what = 2004;
		handler.sendMessage(msg);
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		super.run();
		running = true;

		switch (mode) {
		case imageType:
			encodeImage(path);
			break;
		case audioType:
			encodeAudio(path);
			break;
		case videoType:
			encodeVideo(path);
			break;
		case 4:
			encodeFile(path);
			break;
		}

		// 完成之后删除原始文件
		if (deleteSource) {
			// For images the file removed is the uri's path, not path; for other modes path is
			// removed only when uri is set.
			if (mode == imageType) {
				log.debug("phote path is : " + uri.getPath());
				FileUtils.deleteFile(uri.getPath());
			} else if (uri != null) {
				FileUtils.deleteFile(path);
			}
		}
		running = false;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}
}
