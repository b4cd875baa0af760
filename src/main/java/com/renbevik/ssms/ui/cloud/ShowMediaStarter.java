/*
 * A Runnable that starts the media download by calling the activity's downloadFile.
 */
package com.renbevik.ssms.ui.cloud;

class ShowMediaStarter implements Runnable
{
	final CloudShowMediaActivity activity;

	ShowMediaStarter(CloudShowMediaActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.downloadFile();
	}
}
