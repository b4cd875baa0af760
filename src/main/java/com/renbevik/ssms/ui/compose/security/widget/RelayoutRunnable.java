/*
 * Runnable that, each time it runs, asks the gallery it holds to lay itself out again.
 */
package com.renbevik.ssms.ui.compose.security.widget;

class RelayoutRunnable implements Runnable
{
	final TosGallery gallery;

	RelayoutRunnable(TosGallery gallery)
	{
		this.gallery = gallery;
	}

	@Override
	public void run()
	{
		this.gallery.relayout();
	}
}
