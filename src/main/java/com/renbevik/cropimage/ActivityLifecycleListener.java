package com.renbevik.cropimage;

/**
 * Receives the lifecycle events of a MonitoredActivity. Every method does nothing here, so a
 * subclass overrides only the events it needs.
 */
public abstract class ActivityLifecycleListener
{
	public void onActivityCreated(MonitoredActivity activity)
	{
	}

	public void onActivityDestroyed(MonitoredActivity activity)
	{
	}

	public void onActivityPaused(MonitoredActivity activity)
	{
	}

	public void onActivityResumed(MonitoredActivity activity)
	{
	}

	public void onActivityStarted(MonitoredActivity activity)
	{
	}

	public void onActivityStopped(MonitoredActivity activity)
	{
	}
}
