/*
 * Produces a small thumbnail for a video file and falls back to the bundled video icon.
 */
package com.renbevik.ssms.cloud;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

/**
 * 生成视频文件的缩略图
 */
@SuppressLint("NewApi")
public class VideoThumbnailUtils {

	/**
	 * Both defaults load during class initialization, so SSMSApplication.instance must be set
	 * before first use or initialization fails.
	 */
	public static Drawable defaultDrawable = SSMSApplication.instance
			.getResources().getDrawable(R.drawable.video);
	public static Bitmap defaultThumbnail = BitmapFactory.decodeResource(
			SSMSApplication.instance.getResources(), R.drawable.video);

	/**
	 * 根据视频文件路径返回对应的缩略图
	 * 
	 * @param path
	 *            视频文件路径
	 */
	public static Bitmap createThumbnail(String path) {

		Bitmap bitmap;

		// API 等级为8以上才做处理
		if (Build.VERSION.SDK_INT < 8) {
			return defaultThumbnail;
		}

		// MICRO_KIND gives a small square frame; a null result, e.g. for a missing or unreadable
		// file, falls back to the shared default bitmap, which callers must not recycle.
		bitmap = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MICRO_KIND);
		if (bitmap == null) {
			bitmap = defaultThumbnail;
		}
		return bitmap;
	}
}
