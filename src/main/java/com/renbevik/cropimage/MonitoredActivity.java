package com.renbevik.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * An Activity that reports its lifecycle events to registered listeners, in registration order.
 * A listener may remove itself while it is being told of an event.
 */
public class MonitoredActivity extends Activity
{
	private final ArrayList<ActivityLifecycleListener> listeners = new ArrayList<ActivityLifecycleListener>();

	/** Adding a listener that is already registered does nothing. */
	public void addLifecycleListener(ActivityLifecycleListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeLifecycleListener(ActivityLifecycleListener listener)
	{
		listeners.remove(listener);
	}

	// A copy, so listeners can unregister while the event is delivered.
	private ArrayList<ActivityLifecycleListener> snapshot()
	{
		return new ArrayList<ActivityLifecycleListener>(listeners);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityStopped(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityPaused(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (ActivityLifecycleListener listener : snapshot())
		{
			listener.onActivityResumed(this);
		}
	}
}
