/*
 * Delivers the delayed time-change notification: on SCROLL_EVENT it reads the picker's current
 * selection and passes it to the listener.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.timepicker;

import android.os.Handler;
import android.os.Message;

class TimePickerHandler extends Handler 
{
	/**
	 * Message telling the listener about the current selection
	 */
	static final int SCROLL_EVENT = 0;
	
	
	final TimePicker picker;
	
	TimePickerHandler(TimePicker _picker){
		picker = _picker;
	}

	@Override
	public void handleMessage(Message msg) 
	{
		switch(msg.what){
		case SCROLL_EVENT:
			// With no listener set, the message is dropped.
			if(picker.timePickerListener!=null){
				picker.timePickerListener.onTimeChanged(picker.getDateTime(), picker.hourWheel.getCurrentValue(), picker.minuteWheel.getCurrentValue());
			}
			break;
		}
	}

}
