/*
 * Plays audio attachments through one MediaPlayer that every instance shares, together with shared
 * play and stop icons. setPlayerResources must run before play, prepareDuration, getThumbnail or
 * getProgress. Before reading the file, play and prepareDuration reset the shared player. For
 * files under hiddenAppDir whose names start with encryptedPrefix, they read the temporary file
 * returned by encryptToTimestampedFile, kept in dataPath so that failure, stop and prepareDuration
 * can delete it.
 */
package com.renbevik.ssms.note.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class AudioAttachment extends Attachment implements Serializable {
	private static Bitmap playIcon;
	private static Bitmap stopIcon;
	private static MediaPlayer player;
	private boolean playing = false;
	private int duration = -1;
	private String dataPath;

	public AudioAttachment(String path) {
		super(path);
	}

	public static void setPlayerResources(Bitmap playIcon_, Bitmap stopIcon_, MediaPlayer player_) {
		playIcon = playIcon_;
		stopIcon = stopIcon_;
		player = player_;
	}

	@Override
	public Bitmap getThumbnail() {
		// The icon reflects this instance's playing flag, so the list shows stop while it plays.
		if (playing) {
			return stopIcon;
		} else {
			return playIcon;
		}
	}

	@Override
	public Bitmap getThumbnail(int size) {
		return getThumbnail();
	}

	public void play(Context context) {
		// Stopping and resetting first puts the shared player back to idle, which setDataSource
		// requires, even if another attachment was using it.
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
		try {
			if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
				dataPath = SDCardManager.encryptToTimestampedFile(path);
				player.setDataSource(context, Uri.fromFile(new File(dataPath)));
			} else {
				player.setDataSource(context, Uri.fromFile(new File(path)));
			}
		} catch (IOException e1) {
			Toast.makeText(context, "录音文件打开失败:" + e1.toString(), Toast.LENGTH_LONG).show();
			FileUtils.deleteFile(dataPath);
			return;
		}
		try {
			player.prepare();
		} catch (IOException e) {
			Toast.makeText(context, "播放器准备失败：" + e.toString(), Toast.LENGTH_LONG).show();
			FileUtils.deleteFile(dataPath);
			return;
		}
		playing = true;
		player.start();
	}

	/**
	 * Reads the duration once and caches it; later calls return the cached value. On failure it
	 * returns the current value, -1 if no duration has been read, and the temporary file is
	 * deleted either way.
	 */
	public int prepareDuration(Context context) {
		if (duration <= 0) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			try {
				if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
					dataPath = SDCardManager.encryptToTimestampedFile(path);
					player.setDataSource(context, Uri.fromFile(new File(dataPath)));
				} else {
					player.setDataSource(context, Uri.fromFile(new File(path)));
				}
			} catch (IOException e1) {
				Toast.makeText(context, "录音文件打开失败:" + e1.toString(), Toast.LENGTH_LONG).show();
				FileUtils.deleteFile(dataPath);
				return duration;
			}
			try {
				player.prepare();
			} catch (IOException e) {
				Toast.makeText(context, "播放器准备失败：" + e.toString(), Toast.LENGTH_LONG).show();
				FileUtils.deleteFile(dataPath);
				return duration;
			}
			duration = player.getDuration();
			FileUtils.deleteFile(dataPath);
		}
		return duration;
	}

	public void stop() {
		if (playing) {
			FileUtils.deleteFile(dataPath);
			if (player.isPlaying()) {
				// Seeking to the end, rather than calling stop, lets playback run out at its
				// natural end.
				player.seekTo(player.getDuration());
			}
			playing = false;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getProgress() {
		int progress = 0;
		if (playing) {
			if (player.isPlaying()) {
				if (duration <= 0) {
					duration = player.getDuration();
				}
				// Percentage played: a position of 15000 ms in a 60000 ms clip gives 15000 * 100 /
				// 60000 = 25.
				progress = player.getCurrentPosition() * 100 / duration;
			}
		}
		return progress;
	}
}
