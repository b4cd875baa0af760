/*
 * Reports no video capture devices: getVideoCaptureDevices always returns a new empty list.
 */
package com.soldarex.changliao.utils.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class VideoUtils3 extends VideoUtilsWrapper {

	@Override
	public List getVideoCaptureDevices(Context context) {
		return new ArrayList();
	}
}
