// Stand-in for org.webrtc.videoengine.CaptureCapabilityAndroid (old WebRTC Java video engine):
// one capture size of a camera with its highest frame rate.
package org.webrtc.videoengine;

public class CaptureCapabilityAndroid
{
	public int width = 0;
	public int height = 0;
	public int maxFPS = 0;
}
