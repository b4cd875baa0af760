package com.soldarex.changliao.utils.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the video capture devices of the phone, each as a VideoCaptureDeviceInfo.
 */
public abstract class VideoUtilsWrapper {

	/**
	 * One capture size and frame rate.
	 */
	public static class VideoCaptureCapability {
		public int width;
		public int height;
		public int fps;
	}

	/**
	 * The capabilities of one device and the best of them, if known.
	 */
	public static class VideoCaptureDeviceInfo {
		public List capabilities = new ArrayList();
		public VideoCaptureCapability bestCapability;
	}

	public abstract List getVideoCaptureDevices(Context context);
}
