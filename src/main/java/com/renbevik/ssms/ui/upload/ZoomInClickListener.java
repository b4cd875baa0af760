package com.renbevik.ssms.ui.upload;

import android.view.View;

/**
 * Zooms the shown image in; zoomLevel runs 0 to 3 and the button for the end reached is
 * disabled, both enabled in between.
 */
class ZoomInClickListener implements View.OnClickListener
{
	final ViewMediaActivity activity;

	ZoomInClickListener(ViewMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.imageView.zoomIn();
		activity.zoomLevel += 1;
		if (activity.zoomLevel == 0)
		{
			activity.zoomControls.setIsZoomOutEnabled(false);
		}
		else if (activity.zoomLevel == 3)
		{
			activity.zoomControls.setIsZoomInEnabled(false);
		}
		else
		{
			activity.zoomControls.setIsZoomOutEnabled(true);
			activity.zoomControls.setIsZoomInEnabled(true);
		}
	}
}
