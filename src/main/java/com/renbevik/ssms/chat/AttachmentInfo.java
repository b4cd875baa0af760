/*
 * Turns a stored favourite record into an AttachmentInfo for a chat. Text records keep their text
 * in path, and media records keep their file path there. For image, video and audio records whose
 * file lies outside the matching SDCardManager directory, it copies the file into that directory
 * and points path at the copy. Images and videos also have their thumbnail copied from
 * favouriteThumbnailsDir into thumbnailDir. Audio copies have their duration measured again by
 * loading them into a MediaPlayer.
 */
package com.renbevik.ssms.chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;

public class AttachmentInfo implements Serializable {

	/**
	 * Holds the message text itself when type is the TEXT ordinal, and a file path for every other
	 * type.
	 */
	public String path;
	/**
	 * A MessageType ordinal, used as an index into MessageType.values() to pick the storage
	 * directory.
	 */
	public int type;
	public int duration = 0;

	public AttachmentInfo(String path, int type){
		this.path = path ;
		this.type = type ;
	}
	
	public AttachmentInfo(String path, int type, int duration){
		this.path = path ;
		this.type = type ;
		this.duration = duration;
	}
	public static AttachmentInfo fromRecord(Context context, FavouriteMessage record) {
		AttachmentInfo info = new AttachmentInfo(record.getType() == MessageType.TEXT.ordinal() ? record.getText() : record.getFilePath(), record.getType(), record.getDuration());
		if (info.type == MessageType.IMAGE.ordinal()) {
			// Files already under imageDir are used where they lie. Otherwise path is reassigned
			// only after the copy, so the copy still reads from the original location.
			if (!info.path.startsWith(SDCardManager.imageDir)) {
				SDCardManager.copyFile(info.path, SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path));
				info.path = SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path);
				// The thumbnail is found in favouriteThumbnailsDir under the copied file's name
				// and copied into thumbnailDir under that same name.
				SDCardManager.copyFile(SDCardManager.favouriteThumbnailsDir + File.separator + SDCardManager.getFileName(info.path), SDCardManager.thumbnailDir + File.separator + SDCardManager.getFileName(info.path));
			}
		} else if (info.type == MessageType.VIDEO.ordinal()) {
			if (!info.path.startsWith(SDCardManager.videoDir)) {
				SDCardManager.copyFile(info.path, SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path));
				info.path = SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path);
				// Video thumbnails have a name of their own, taken from getVideoThumbnailPath, so
				// that name is used at both ends of the copy instead of the video's name.
				String thumbPath = SDCardManager.getVideoThumbnailPath(info.path);
				SDCardManager.copyFile(SDCardManager.favouriteThumbnailsDir + File.separator + SDCardManager.getFileName(thumbPath), SDCardManager.thumbnailDir + File.separator + SDCardManager.getFileName(thumbPath));
			}
		} else if (info.type == MessageType.AUDIO.ordinal()) {
			if (!info.path.startsWith(SDCardManager.voiceDir)) {
				SDCardManager.copyFile(info.path, SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path));
				info.path = SDCardManager.resolveStoragePath(MessageType.values()[info.type], info.path);
                String encryptedPath = SDCardManager.encryptToTimestampedFile(info.path);
				// The player is opened on the file returned by encryptToTimestampedFile, not
				// directly on info.path.
				MediaPlayer mp = MediaPlayer.create(context, Uri.parse(encryptedPath));

				// If the player can't be created, duration keeps the value copied from the record.
				if (mp != null) {
					// Duration in milliseconds, rounded to seconds
					BigDecimal duration = new BigDecimal(mp.getDuration());
					mp.release();
					// For example, 4560 ms becomes 4.560 and rounds to 5 seconds, while 4400 ms
					// becomes 4.400 and rounds to 4.
					BigDecimal d = duration.movePointLeft(3);
					info.duration = Math.round(d.floatValue());
				}
			}
		}
		return info;
	}	
}
