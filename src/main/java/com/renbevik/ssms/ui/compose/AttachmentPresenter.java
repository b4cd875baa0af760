/*
 * Base for the media-specific attachment presenters, which each drive the shared
 * AttachmentActivity's views for saving, showing, zoom controls and image loading.
 */
package com.renbevik.ssms.ui.compose;

abstract class AttachmentPresenter
{

	final AttachmentActivity activity;
	
	AttachmentPresenter(AttachmentActivity activity)
	{
		this.activity = activity;
	}

	public abstract void saveAttachment();
	
	public abstract void showAttachment(String path);

	public abstract void hideZoomControls();
	
	public abstract void loadImage(String path);
}
