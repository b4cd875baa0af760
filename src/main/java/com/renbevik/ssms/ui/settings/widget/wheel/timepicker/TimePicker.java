/*
 * Hour and minute wheel picker that keeps the selection from falling before an earliest available
 * time. onInit creates the adapters, attaches one shared scroll listener to both wheels and runs
 * onWheelScrolled once. Each scroll then re-clamps the wheels, and through the handler the
 * listener is told about the change 200 ms after scrolling stops. getDateTime combines a new
 * DateTime with the two wheel values.
 */
package com.renbevik.ssms.ui.settings.widget.wheel.timepicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.settings.widget.wheel.WheelView;
import com.renbevik.ssms.ui.settings.widget.wheel.adapter.NumericWheelAdapter;
import com.renbevik.ssms.ui.settings.widget.wheel.base.BaseLayout;
import com.renbevik.ssms.ui.settings.widget.wheel.scroll.ScrollListener;

import datetime.DateTime;

/**
 * Time picker widget,contains hour and minute wheel view.
 * 
 */
public class TimePicker extends BaseLayout 
{
	// the listener listen for time changes
	TimePickerListener timePickerListener;

	// hour adapter
	private NumericWheelAdapter hourAdapter;

	// minute adapter
	private NumericWheelAdapter minuteAdapter;

	/**
	 * Package-visible because TimePickerHandler reads this wheel and the minute wheel; both are
	 * assigned in onInit and are null before then.
	 */
	WheelView hourWheel;

	WheelView minuteWheel;

	/**
	 * Delivers the delayed time change notifications to the listener
	 */
	Handler handler = new TimePickerHandler(this);

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void applyHour(DateTime target) {
		target.setHour(hourWheel.getCurrentValue());
	}

	private void applyMinute(DateTime target) {
		target.setMinute(minuteWheel.getCurrentValue());
	}

	private ScrollListener createScrollListener() {
		return new TimePickerScrollListener(this);
	}

	private void clearSecond(DateTime target) {
		target.setSecond(0);
	}

	/**
	 * When the selection is earlier than the available time, this calls adjustToAvailable and
	 * returns true, which makes onWheelScrolled skip both sync steps.
	 */
	private boolean isBeforeAvailable() {
		DateTime selectedTime = getDateTime();
		DateTime availableTime = getAvailableDateTime();
		if (selectedTime.isBefore(availableTime)) {
			adjustToAvailable();
			return true;
		}

		return false;
	}

	private void adjustToAvailable() {
		notifyChanged();
		notifyAdjusted();
	}

	private void notifyAdjusted() {
	}

	private void notifyChanged() {
	}

	// now plus 15 minutes, rounded up to the next ten minutes
	private DateTime getAvailableDateTime() {
		DateTime availableTime = getCurrentDateTime();
		availableTime.addMinute(15);
		int currentAvailableMinute = availableTime.getMinute();
		// Rounds up to a multiple of ten: 10:07 plus 15 is 10:22, and (22+9)/10*10 = 30 gives
		// 10:30, while a minute already on a ten-mark such as 50 stays 50 because adding 9 does
		// not reach the next ten.
		currentAvailableMinute = (currentAvailableMinute + 9) / 10 * 10;
		availableTime.setMinute(currentAvailableMinute);
		return availableTime;
	}

	private int getAvailableHourInSelectedDate() {
		DateTime availableTime = getAvailableDateTime();
		return availableTime.getHour();
	}

	/**
	 * The minute floor applies only on the available day with the hour wheel on the available
	 * hour; otherwise 0 is returned and any minute is allowed. With an available time of 10:30,
	 * hour wheel 10 gives 30 and hour wheel 11 gives 0.
	 */
	private int getAvailableMinuteInSelectedDateHour() {
		DateTime availableTime = getAvailableDateTime();
		return isSameDayAsAvailable() && isHourAvailable() ? availableTime
				.getMinute() : 0;
	}

	private DateTime getCurrentDateTime() {
		return new DateTime();
	}

	/**
	 * Moves the minute wheel up to the floor when it is below it; otherwise it writes the selected
	 * minute back unchanged.
	 */
	private void syncMinuteWithAvailable() {
		int availableMinute = getAvailableMinuteInSelectedDateHour();
		int selectedMinute = getDateTime().getMinute();
		if (selectedMinute < availableMinute) {
			minuteWheel.setCurrentValue(availableMinute);
		} else {
			minuteWheel.setCurrentValue(selectedMinute);
		}

	}

	/**
	 * Same rule for hours, but the available hour is used without checking whether the selection
	 * is on the available day.
	 */
	private void syncHourWithAvailable() {
		int availableHour = getAvailableHourInSelectedDate();
		int selectedHour = getDateTime().getHour();
		if (selectedHour < availableHour) {
			hourWheel.setCurrentValue(availableHour);
		} else {
			hourWheel.setCurrentValue(selectedHour);
		}
	}

	/**
	 * Only the day fields of the two DateTime values are compared.
	 */
	private boolean isSameDayAsAvailable() {
		DateTime availableDate = getAvailableDateTime();
		DateTime selectedDate = getDateTime();
		return availableDate.getDay() == selectedDate.getDay();
	}

	/**
	 * Reads the hour wheel at call time, so it sees a value that syncHourWithAvailable has just
	 * set.
	 */
	private boolean isHourAvailable() {
		return hourWheel.getCurrentValue() == getAvailableDateTime().getHour();
	}

	/**
	 * create the needed adapters
	 */
	private void createAdapters() {
		// Must run before the setAdapter calls in onInit, which read these two fields.
		hourAdapter = new NumericWheelAdapter(0, 24, 1, "");
		minuteAdapter = new NumericWheelAdapter(0, 60, 1, "");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mh_time_picker_layout;
	}

	public void onWheelScrolled(View wheel) {
		// Hours are synced before minutes because the minute floor depends on the hour wheel's
		// current value.
		if (!isBeforeAvailable()) {
			syncHourWithAvailable();
			syncMinuteWithAvailable();
		}
	}

	@Override
	protected void onInit() {

		hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
		minuteWheel = (WheelView) findViewById(R.id.wheel_view_minute);

		// instalize adapter
		createAdapters();
		hourWheel.setAdapter(hourAdapter);
		minuteWheel.setAdapter(minuteAdapter);

		// Scrolling listener
		ScrollListener scrollListener = createScrollListener();

		// One listener instance serves both wheels; onWheelScrolled ignores its argument, which is
		// why onInit can call it with null to clamp the initial values.
		hourWheel.setScrollListener(scrollListener);
		minuteWheel.setScrollListener(scrollListener);

		// set the defaut selected values
		onWheelScrolled(null);
	}

	/**
	 * Seconds are set to 0, so the result carries only the wheel hour and minute on top of the new
	 * DateTime.
	 */
	public DateTime getDateTime() {
		DateTime result = getCurrentDateTime();
		applyHour(result);
		applyMinute(result);
		clearSecond(result);
		return result;
	}
	
	/**
	 * Sets the wheel directly and does not call onWheelScrolled, so a value below the available
	 * time is not clamped here.
	 */
	public void setDefaultHourSelected(int defaultHourSelected){
		hourWheel.setCurrentValue(defaultHourSelected);
	}
	
	public void setDefaultMinuteSelected(int defaultMinuteSelected){
		minuteWheel.setCurrentValue(defaultMinuteSelected);
	}

	public void setTimePickerListener(TimePickerListener timePickerListener) {
		this.timePickerListener = timePickerListener;
	}
}
