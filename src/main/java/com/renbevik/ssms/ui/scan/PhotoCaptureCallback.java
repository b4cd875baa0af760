package com.renbevik.ssms.ui.scan;

import android.hardware.Camera;

import java.io.IOException;

/**
 * Saves a taken picture as a scanned page and restarts the preview, which stops after each
 * picture.
 */
class PhotoCaptureCallback implements Camera.PictureCallback {

	final FileScanActivity activity;

	PhotoCaptureCallback(FileScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			activity.saveJpeg(data);
		} catch (IOException e) {
			e.printStackTrace();
			activity.showToast("保存图片失败");
		}
		if (camera != null) {
			camera.startPreview();
		}
	}
}
