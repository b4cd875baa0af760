/*
 * Renders each Schedule in ScheduleActivity's list as a time, a date line and the matter text. It
 * reuses recycled rows through a ScheduleViewHolder stored as the row's tag.
 */
package com.renbevik.ssms.ui.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.schedule.Schedule;

import java.util.Calendar;

class ScheduleAdapter extends ArrayAdapter {

	public ScheduleAdapter(ScheduleActivity activity) {
		super(activity, 0, activity.schedules);
		this.activity = activity;
	}

	public View getView(int position, View cacheView, ViewGroup parent) {
		ScheduleViewHolder holder;
		// A new row is inflated and its three text views are looked up once, while a recycled row
		// takes its holder back from the tag.
		if (cacheView == null) {
			cacheView = LayoutInflater.from(activity).inflate(
					R.layout.mx_schedule_list_item, parent, false);
			holder = new ScheduleViewHolder(activity);
			holder.timeText = (TextView) cacheView
					.findViewById(R.id.mx_schedule_list_item_time_tv);
			holder.dateText = (TextView) cacheView
					.findViewById(R.id.mx_schedule_list_item_date_tv);
			holder.matterText = (TextView) cacheView
					.findViewById(R.id.mx_schedule_list_item_matter_tv);
			cacheView.setTag(holder);
		} else {
			holder = (ScheduleViewHolder) cacheView.getTag();
		}
		Schedule item = (Schedule) activity.schedules
				.get(position);
		holder.timeText.setText(activity.timeFormat.format(item.getCalendar()
				.getTime()));
		// Mode 0 shows the date plus the weekday; for example, DAY_OF_WEEK 1 picks
		// weekdayNames[0]. Other modes show the Schedule.describeMode text instead.
		if (item.getMode() == 0) {
			holder.dateText.setText((new StringBuilder())
					.append(activity.dateFormat.format(item.getCalendar()
							.getTime()))
					.append(ScheduleActivity.weekdayNames[item
							.getCalendar().get(Calendar.DAY_OF_WEEK) - 1])
					.toString());
		} else {
			holder.dateText.setText(Schedule.describeMode(item
					.getMode()));
		}
		holder.matterText.setText(item.getMatter());
		// Both branches set a color because a recycled row keeps the color of the row it last
		// showed.
		if (item.isOverdue()) {
			holder.matterText.setTextColor(-7829368);
		} else {
			holder.matterText.setTextColor(-11776948);
		}
		return cacheView;
	}

	final ScheduleActivity activity;
}
