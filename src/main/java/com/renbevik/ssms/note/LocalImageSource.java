/*
 * Supplies an image browser item backed by a local file path, decoding it lazily and caching the
 * bitmap. Files in the hidden app directory whose name has the encrypted prefix go through the
 * encrypted decoder; all other files go through BitmapFactory. Decoding reads the bounds first,
 * then samples the image down toward a 720×1230 frame.
 */
package com.renbevik.ssms.note;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.imagebrowser.ImageItem;
import com.renbevik.ssms.utils.BitmapUtils;

/**
 * 本地图片 路径
 */
public class LocalImageSource implements ImageItem {

	private String path;
	private Bitmap bitmap;

	public LocalImageSource(String path) {
		this.path = path;
	}

	@Override
	public Bitmap getBitmap() {
		// The bitmap is cached after the first non-null decode; a null result makes the next call
		// try again.
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			
			//解密图片
			if (path.startsWith(SDCardManager.hiddenAppDir)
					&& SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
				bitmap = BitmapUtils.decodeEncryptedFile(path, options);
			} else {
				bitmap = BitmapFactory.decodeFile(path, options);
			}

			int w = options.outWidth;
			int h = options.outHeight;

			options.inJustDecodeBounds = false;
			double dfw = w / 720d;
			double dfh = h / 1230d;
			// The larger of the two ratios, rounded, sets the sample size. A 1440×2460 image gives
			// ratios 2 and 2, so every second pixel is kept; small images round to 0, which
			// BitmapFactory treats as 1.
			double df = Math.max(dfh, dfw);
			options.inSampleSize = (int) (df + 0.5);// 缩放比
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			
			if (path.startsWith(SDCardManager.hiddenAppDir)
					&& SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
				bitmap = BitmapUtils.decodeEncryptedFile(path, options);
			} else {
				bitmap = BitmapFactory.decodeFile(path, options);
			}
		}
		return bitmap;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getContent() {
		return path;
	}

	@Override
	public void load() {
		// 本地图片 无需载入 直接read即可
	}

}
