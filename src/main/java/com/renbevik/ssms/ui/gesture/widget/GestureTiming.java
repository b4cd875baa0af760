package com.renbevik.ssms.ui.gesture.widget;

/**
 * Delays used with GestureLockView.clearPattern.
 */
public class GestureTiming {

	/** How long (ms) a wrong pattern stays shown in the wrong state before it is cleared. */
	public static final long PATTERN_CLEAR_TIME_WRONG = 1000L;
}
