/*
 * Runs a background job while a progress dialog is shown, hiding the dialog on pause and showing
 * it again on resume. The constructor registers the task as a lifecycle listener of the activity.
 * run posts a DismissTask to the handler when the job finishes, even if it throws, and activity
 * destruction dismisses the dialog at once.
 */
package com.renbevik.cropimage;

import android.app.ProgressDialog;
import android.os.Handler;

class ProgressTask extends ActivityLifecycleListener implements Runnable
{

	final MonitoredActivity activity;

	final ProgressDialog dialog;

	private final Runnable job;

	private final Handler handler;

	private final Runnable dismissRunnable = new DismissTask(this);

	public ProgressTask(MonitoredActivity activity, Runnable job, ProgressDialog dialog,
			Handler handler)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.job = job;
		this.activity.addLifecycleListener(this);
		this.handler = handler;
	}

	@Override
	public void onActivityDestroyed(MonitoredActivity activity)
	{
		// Dismiss the dialog right away and drop the pending dismissal.
		this.dismissRunnable.run();
		this.handler.removeCallbacks(this.dismissRunnable);
	}

	@Override
	public void onActivityResumed(MonitoredActivity activity)
	{
		this.dialog.show();
	}

	@Override
	public void onActivityPaused(MonitoredActivity activity)
	{
		this.dialog.hide();
	}

	@Override
	public void run()
	{
		try
		{
			this.job.run();
		}
		finally
		{
			this.handler.post(this.dismissRunnable);
		}
	}

}
