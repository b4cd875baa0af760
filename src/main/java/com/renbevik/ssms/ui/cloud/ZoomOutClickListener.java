/*
 * Zooms the media view out by one step and updates the shared zoomLevel. Zoom-out is disabled at
 * 0, zoom-in at 3, and both are enabled in between.
 */
package com.renbevik.ssms.ui.cloud;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener
{
	final CloudShowMediaActivity activity;

	ZoomOutClickListener(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.mediaView.zoomOut();
		activity.zoomLevel -= 1;
		// For example, level 1 becomes 0 and zoom-out is disabled, while level 3 becomes 2 and
		// zoom-in is enabled again.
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
