/*
 * Callbacks for tap, double-tap, drag-start, zoom-start and click events from the picture touch
 * handler.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

public interface PictureViewListener
{

    public void onSingleTap();

    public void onDoubleTapped();

    public void onDragStart();

    public void onZoomStart();

    public void onImageClick();

}
