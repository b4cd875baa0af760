/*
 * Runnable that clears the gallery's suppressSelectionChanged flag and only then calls
 * selectionChanged, so that call runs with suppression off.
 */
package com.renbevik.ssms.ui.compose.security.widget;

class ResetFlagRunnable implements Runnable
{
	final TosGallery gallery;

	ResetFlagRunnable(TosGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public void run()
	{
		this.gallery.suppressSelectionChanged = false;
		this.gallery.selectionChanged();
	}
}
