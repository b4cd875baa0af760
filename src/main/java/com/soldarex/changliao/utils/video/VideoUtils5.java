/*
 * Turns the WebRTC Android capture-device info into a list of VideoCaptureDeviceInfo, one per
 * device, holding each capability and the best one, with sizes matched to the camera's mounted
 * rotation.
 */
package com.soldarex.changliao.utils.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.videoengine.CaptureCapabilityAndroid;
import org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid;

public class VideoUtils5 extends VideoUtilsWrapper {

	@Override
	public List getVideoCaptureDevices(Context context) {

		VideoCaptureDeviceInfoAndroid deviceList = VideoCaptureDeviceInfoAndroid.CreateVideoCaptureDeviceInfoAndroid(
				0, context);
		List result = new ArrayList();

		// When the WebRTC factory returns null, the result stays an empty list.
		if (deviceList != null) {
			for (int i = 0; i < deviceList.NumberOfDevices(); ++i) {
				String name = deviceList.GetDeviceUniqueName(i);
				CaptureCapabilityAndroid[] capArray = deviceList.GetCapabilityArray(name);

				VideoCaptureDeviceInfo dev_info = new VideoCaptureDeviceInfo();
				int rotation = deviceList.GetOrientation(name);
				boolean swap = false;
				// A sensor turned by 90 or 270 degrees delivers frames on their side, so width and
				// height trade places: a 640x480 capability at rotation 90 is stored as width 480,
				// height 640.
				if (rotation == 90 || rotation == 270) {
					swap = true;
				}

				for (CaptureCapabilityAndroid capArr : capArray) {
					VideoCaptureCapability cap = new VideoCaptureCapability();
					cap.height = swap ? capArr.width : capArr.height;
					cap.width = swap ? capArr.height : capArr.width;
					// Only the maximum frame rate of each capability is kept.
					cap.fps = capArr.maxFPS;
					dev_info.capabilities.add(cap);
				}

				CaptureCapabilityAndroid bestCapArr = deviceList.GetBestCapability(name);
				// With no best capability from the device info, bestCapability keeps whatever
				// value a new VideoCaptureDeviceInfo gives it.
				if (bestCapArr != null) {
					dev_info.bestCapability = new VideoCaptureCapability();
					dev_info.bestCapability.width = swap ? bestCapArr.height : bestCapArr.width;
					dev_info.bestCapability.height = swap ? bestCapArr.width : bestCapArr.height;
					dev_info.bestCapability.fps = bestCapArr.maxFPS;
				}

				result.add(dev_info);
			}
		}

		return result;
	}
}
