/*
 * Zooms the media view in by one step and records the new level on the activity. Zoom-in is
 * disabled at level 3 and zoom-out at level 0, so the controls stop at those levels.
 */
package com.renbevik.ssms.ui.cloud;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener
{
	final CloudShowMediaActivity activity;

	ZoomInClickListener(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.mediaView.zoomIn();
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
			// For example, level 1 becomes 2 and both buttons are enabled again.
			activity.zoomControls.setIsZoomOutEnabled(true);
			activity.zoomControls.setIsZoomInEnabled(true);
		}
	}
}
