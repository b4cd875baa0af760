/*
 * Shows video attachments through a still frame written to an image file by
 * SDCardManager.createVideoThumbnail, whose path is cached in videoPath so it is produced only
 * once. For files under hiddenAppDir whose names start with encryptedPrefix, the frame is taken
 * from the temporary file of encryptToTimestampedFile, which is then deleted. The frame is decoded
 * and optionally square-cropped. A play overlay is sized relative to the current thumbnail.
 */
package com.renbevik.ssms.note.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.io.Serializable;

public class VideoAttachment extends Attachment implements Serializable {
	private String videoPath;
	private static int defaultIcon = R.drawable.mx_note_video_play;
	private Bitmap playIcon;
	private Bitmap thumbnail = null;
	private int thumbWidth = 0;

	public VideoAttachment(String path) {
		super(path);
	}

	@Override
	public Bitmap getThumbnail() {
		// An empty videoPath means no frame has been extracted yet.
		if (StringUtils.isEmpty(videoPath)) {
			if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
				String tempVideo = SDCardManager.encryptToTimestampedFile(path);
				videoPath = SDCardManager.createVideoThumbnail(tempVideo);
				if (tempVideo != null) {
					new File(tempVideo).delete();
				}
			} else {
				videoPath = SDCardManager.createVideoThumbnail(path);
			}
		}
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeFile(videoPath);
			if (thumbnail != null) {
				thumbWidth = thumbnail.getWidth();
			}
		}
		return thumbnail;
	}

	@Override
	public Bitmap getThumbnail(int size) {
		if (thumbnail == null || (thumbWidth != size)) {
			if (StringUtils.isEmpty(videoPath)) {
				if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
					String tempVideo = SDCardManager.encryptToTimestampedFile(path);
					videoPath = SDCardManager.createVideoThumbnail(tempVideo);
					if (tempVideo != null) {
						new File(tempVideo).delete();
					}
				} else {
					videoPath = SDCardManager.createVideoThumbnail(path);
				}
			}
			// The frame is decoded again from videoPath on every size change, not scaled from the
			// previous bitmap.
			thumbnail = BitmapFactory.decodeFile(videoPath);
			if (thumbnail != null) {
				Bitmap result = ImageAttachment.centerCrop(thumbnail, size);
				if (result != thumbnail) {
					thumbnail.recycle();
				}
				thumbnail = result;
				thumbWidth = size;
			}
		}
		return thumbnail;
	}

	/**
	 * The overlay is a third of the current thumbnail width: 300 gives 100. A sized getThumbnail
	 * call must come first so that thumbWidth is set.
	 */
	public Bitmap getPlayIcon() {
		if (this.playIcon == null || playIcon.getWidth() != (thumbWidth / 3)) {
			playIcon = BitmapFactory.decodeResource(SSMSApplication.instance.getResources(), defaultIcon);
			Bitmap result = ImageAttachment.centerCrop(playIcon, thumbWidth / 3);
			if (result != playIcon) {
				playIcon.recycle();
			}
			playIcon = result;
		}
		return this.playIcon;
	}
}
