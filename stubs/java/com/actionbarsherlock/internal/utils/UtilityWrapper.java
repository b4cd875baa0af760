// Stand-in for com.actionbarsherlock.internal.utils.UtilityWrapper (not in ActionBarSherlock
// 4.4.0): calls a reflected method and swallows what it throws.
package com.actionbarsherlock.internal.utils;

import java.lang.reflect.Method;

public final class UtilityWrapper
{
	private UtilityWrapper()
	{
	}

	/** Invokes method on receiver; returns its result, or null when the call fails. */
	public static Object safelyInvokeMethod(Method method, Object receiver, Object... args)
	{
		try
		{
			return method.invoke(receiver, args);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
