package com.renbevik.ssms.ui.settings.widget.wheel.timepicker;

import android.view.View;

import com.renbevik.ssms.ui.settings.widget.wheel.scroll.ScrollListener;

/**
 * One instance is shared by both wheels.
 */
class TimePickerScrollListener implements ScrollListener 
{
	final TimePicker picker;
	
	TimePickerScrollListener(TimePicker _picker){
		picker = _picker;
	}

	@Override
	public void onScroll(View wheel) {
		// Syncing runs first so the delayed notification reports the adjusted values.
		picker.onWheelScrolled(wheel);
		/*
		 * Notify the listener only 200 ms after the last scroll event,
		 * earlier pending notifications are dropped.
		 */
		picker.handler.removeMessages(TimePickerHandler.SCROLL_EVENT);
		picker.handler.sendEmptyMessageDelayed(TimePickerHandler.SCROLL_EVENT,
				200);
	}
}
