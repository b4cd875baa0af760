// Stand-in for org.webrtc.videoengine.VideoCaptureDeviceInfoAndroid (old WebRTC Java video
// engine): lists the device's cameras and their preview sizes through android.hardware.Camera.
package org.webrtc.videoengine;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VideoCaptureDeviceInfoAndroid
{
	private static final String TAG = "WEBRTC-JC";

	private final List<Device> devices = new ArrayList<Device>();

	private static final class Device
	{
		String name;
		int orientation;
		CaptureCapabilityAndroid[] capabilities;
	}

	private VideoCaptureDeviceInfoAndroid()
	{
	}

	/** Reads every camera once; returns null when the cameras cannot be listed. */
	public static VideoCaptureDeviceInfoAndroid CreateVideoCaptureDeviceInfoAndroid(int id,
			Context context)
	{
		VideoCaptureDeviceInfoAndroid info = new VideoCaptureDeviceInfoAndroid();
		try
		{
			info.init();
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Failed to list cameras", e);
			return null;
		}
		return info;
	}

	private void init()
	{
		int count = Camera.getNumberOfCameras();
		for (int i = 0; i < count; i++)
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			Device device = new Device();
			boolean front = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			device.name = "Camera " + i + ", Facing " + (front ? "front" : "back")
					+ ", Orientation " + cameraInfo.orientation;
			device.orientation = cameraInfo.orientation;
			device.capabilities = readCapabilities(i);
			devices.add(device);
		}
	}

	// Opens the camera briefly to read its preview sizes and frame rates.
	private static CaptureCapabilityAndroid[] readCapabilities(int cameraId)
	{
		Camera camera = null;
		try
		{
			camera = Camera.open(cameraId);
			Camera.Parameters parameters = camera.getParameters();
			int maxFps = 0;
			List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
			if (fpsRanges != null)
			{
				for (int[] range : fpsRanges)
				{
					maxFps = Math.max(maxFps, range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] / 1000);
				}
			}
			if (maxFps == 0)
			{
				List<Integer> rates = parameters.getSupportedPreviewFrameRates();
				if (rates != null)
				{
					for (Integer rate : rates)
					{
						maxFps = Math.max(maxFps, rate);
					}
				}
			}
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes == null)
			{
				return new CaptureCapabilityAndroid[0];
			}
			CaptureCapabilityAndroid[] capabilities = new CaptureCapabilityAndroid[sizes.size()];
			for (int i = 0; i < capabilities.length; i++)
			{
				capabilities[i] = new CaptureCapabilityAndroid();
				capabilities[i].width = sizes.get(i).width;
				capabilities[i].height = sizes.get(i).height;
				capabilities[i].maxFPS = maxFps;
			}
			return capabilities;
		}
		catch (RuntimeException e)
		{
			Log.e(TAG, "Failed to read camera " + cameraId, e);
			return new CaptureCapabilityAndroid[0];
		}
		finally
		{
			if (camera != null)
			{
				camera.release();
			}
		}
	}

	public int NumberOfDevices()
	{
		return devices.size();
	}

	/** The device's name, or null for an index out of range. */
	public String GetDeviceUniqueName(int deviceNumber)
	{
		if (deviceNumber < 0 || deviceNumber >= devices.size())
		{
			return null;
		}
		return devices.get(deviceNumber).name;
	}

	/** Capture sizes of the named device; empty for an unknown name. */
	public CaptureCapabilityAndroid[] GetCapabilityArray(String deviceUniqueId)
	{
		Device device = find(deviceUniqueId);
		return device == null ? new CaptureCapabilityAndroid[0] : device.capabilities;
	}

	/** Mounting angle of the camera sensor in degrees, or -1 for an unknown name. */
	public int GetOrientation(String deviceUniqueId)
	{
		Device device = find(deviceUniqueId);
		return device == null ? -1 : device.orientation;
	}

	/** The capability with the most pixels (then the highest frame rate), or null if none. */
	public CaptureCapabilityAndroid GetBestCapability(String deviceUniqueId)
	{
		CaptureCapabilityAndroid best = null;
		for (CaptureCapabilityAndroid capability : GetCapabilityArray(deviceUniqueId))
		{
			if (best == null)
			{
				best = capability;
				continue;
			}
			long area = (long) capability.width * capability.height;
			long bestArea = (long) best.width * best.height;
			if (area > bestArea || (area == bestArea && capability.maxFPS > best.maxFPS))
			{
				best = capability;
			}
		}
		return best;
	}

	private Device find(String deviceUniqueId)
	{
		for (Device device : devices)
		{
			if (device.name.equals(deviceUniqueId))
			{
				return device;
			}
		}
		return null;
	}
}
