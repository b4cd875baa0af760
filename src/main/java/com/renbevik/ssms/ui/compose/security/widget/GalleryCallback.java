/*
 * Callback interface through which a gallery reports to a listener that it has changed.
 */
package com.renbevik.ssms.ui.compose.security.widget;

public abstract interface GalleryCallback
{
	public abstract void onGalleryChanged(TosGallery gallery);
}
