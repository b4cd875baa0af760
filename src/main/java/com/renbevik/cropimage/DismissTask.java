/*
 * Ends a ProgressTask: it removes the task from its activity's lifecycle listeners, then dismisses
 * the dialog if it is still attached to a window.
 */
package com.renbevik.cropimage;

class DismissTask implements Runnable
{

	final ProgressTask owner;

	DismissTask(ProgressTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.activity.removeLifecycleListener(this.owner);
		if (this.owner.dialog.getWindow() != null)
		{
			this.owner.dialog.dismiss();
		}
	}

}
