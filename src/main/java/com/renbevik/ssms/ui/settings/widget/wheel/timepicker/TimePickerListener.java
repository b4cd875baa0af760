/*
 * Callback that receives the picked time as a DateTime, along with the raw hour and minute wheel
 * values.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.timepicker;

import datetime.DateTime;

public interface TimePickerListener 
{
	public void onTimeChanged(DateTime datetime,int hour,int minute);
}
