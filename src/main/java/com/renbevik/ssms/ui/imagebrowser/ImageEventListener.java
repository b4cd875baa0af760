/*
 * Callbacks that ImageTouchHandler fires on clicks, taps, drag starts and zoom starts.
 */
package com.renbevik.ssms.ui.imagebrowser;

public interface ImageEventListener {
	public void onImageClick();
	public void onSingleTap();
	public void onDoubleTap();
	public void onDragStart();
	public void onZoomStart();

}
