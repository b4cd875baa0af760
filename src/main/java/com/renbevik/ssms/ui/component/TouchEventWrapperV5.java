/*
 * Subclass of TouchEventWrapper that adds nothing of its own and only passes the event up.
 */
package com.renbevik.ssms.ui.component;

import android.view.MotionEvent;

public class TouchEventWrapperV5 extends TouchEventWrapper {
	protected TouchEventWrapperV5(MotionEvent event) {
		super(event);
	}
}
