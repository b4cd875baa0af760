/*
 * Holds one reminder (a time, a text and a weekday mask) and stores, loads and orders reminders in
 * the smms_schedules table. Each row is rebuilt through the constructor, which rolls a repeating
 * schedule forward to its next weekday and marks it for saving; loadAll then writes those back.
 * The sorted set puts upcoming schedules first, so notifyNext arms one wake-up alarm for the first
 * of them, or cancels it when none is upcoming. hasConflict checks a proposed hour and minute
 * against all stored schedules.
 */
package com.renbevik.ssms.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.schedule.alarm.AlarmAlertBroadcastReceiver;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public class Schedule implements Serializable, Comparable {
	
	/**
	 * Row _id, or -1 for a schedule built from a Calendar; save inserts rather than updates while
	 * it is -1.
	 */
	private int id;
	private long timeMillis;
	private String matter;
	// bitmask of weekdays, bit 0 = Sunday; 0 means a one-time schedule
	private int mode;
	/**
	 * True when the stored time was at or before the moment it was computed; set in the
	 * constructor and setMode, and cleared when updateNextTime rolls a repeating schedule forward.
	 */
	private boolean overdue;
	/**
	 * Set when updateNextTime moves timeMillis, so that loadAll writes the moved time back to the
	 * table.
	 */
	private boolean needsSave;
	/**
	 * Index 0 to 6 matches mode bits 0 (Sunday) to 6; used only by describeMode.
	 */
	private static final String[] weekdayNames = new String[] { "日", "一", "二", "三", "四", "五","六" };

	public Schedule(int id, long timeMillis, String matter, int mode) {
		this.id = id;
		this.timeMillis = timeMillis;
		this.matter = matter;
		this.mode = mode;
		// overdue must be set before updateNextTime, which picks its branch by it.
		this.overdue = timeMillis <= Calendar.getInstance().getTimeInMillis();
		this.needsSave = false;
		this.updateNextTime();
	}

	public Schedule(Calendar calendar, String matter) {
		this(calendar, matter, 0);
	}

	public Schedule(Calendar calendar, String matter, int mode) {
		this(-1, calendar.getTimeInMillis(), matter, mode);
	}

	public static int delete(Schedule schedule) {
		// Gives the database's delete result for the row, or -1 without touching the table when
		// the schedule has no row id.
		return schedule.id != -1 ? DatabaseManager.getDatabase().delete("smms_schedules", "_id = ?", new String[] { "" + schedule.id }) : -1;
	}

	private long millisUntil(long millis) {
		// Positive when this schedule is later than millis; compareTo uses only the sign.
		return this.timeMillis - millis;
	}

	public static void cancelAlarm(Context context) {
		// Receiver class and request code 1 must match scheduleAlarm so the same PendingIntent is
		// found; extras take no part in that match, so the placeholder Schedule is only there to
		// fill the extra.
		Intent alarmIntent = new Intent(context,AlarmAlertBroadcastReceiver.class);
		alarmIntent.putExtra("msg", new Schedule(Calendar.getInstance(), ""));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	private static void scheduleAlarm(Context context, Schedule schedule) {
		Intent alarmIntent = new Intent(context, AlarmAlertBroadcastReceiver.class);
		alarmIntent.putExtra("msg", schedule);
		// Request code 1 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent, so this
		// class keeps at most one reminder alarm armed.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock millis and wakes the device when the time comes.
		alarmManager.set(AlarmManager.RTC_WAKEUP, schedule.timeMillis, pendingIntent);
	}

	public long save() {
		// Returns the new row id from insert for an unsaved schedule, otherwise the number of rows
		// the update changed.
		if (this.id == -1) {
			return this.insert();
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("schedule_time", this.timeMillis);
			contentValues.put("schedule_matter", this.matter);
			contentValues.put("schedule_mode", this.mode);
			return DatabaseManager.getDatabase().update("smms_schedules", contentValues, "_id = ?", new String[] { "" + this.id });
		}
	}

	public long insert() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("schedule_time", this.timeMillis);
		contentValues.put("schedule_matter", this.matter);
		contentValues.put("schedule_mode", this.mode);
		return DatabaseManager.getDatabase().insert("smms_schedules",null, contentValues);
	}

	public int getId() {
		return this.id;
	}

	public int getMode() {
		return this.mode;
	}

	public String getMatter() {
		return this.matter;
	}

	public Calendar getCalendar() {
		// A fresh Calendar each call, so callers may change it without affecting this schedule.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.timeMillis);
		return calendar;
	}

	public boolean isOverdue() {
		return this.overdue;
	}

	public void setMatter(String matter) {
		this.matter = matter;
	}

	public void setMode(int mode) {
		// Only a real change of mask recomputes overdue and may roll the time forward through
		// updateNextTime.
		if (this.mode != mode) {
			this.mode = mode;
			this.overdue = this.timeMillis <= Calendar.getInstance().getTimeInMillis();
			this.updateNextTime();
		}
	}

	public void setCalendar(Calendar calendar) {
		// Field 13 is SECOND; it is zeroed on the caller's own calendar before the time is taken.
		calendar.set(13, 0);
		this.timeMillis = calendar.getTimeInMillis();
	}

	/**
	 * Returns true at the first stored schedule, other than excludeId, with the same hour (field
	 * 11) and minute (field 12) whose days overlap, else false; loading goes through loadAll, so
	 * rolled schedules are also saved.
	 */
	public static boolean hasConflict(long newTimeMillis, int newMode,int excludeId) {
		boolean hasConflict = false;
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTimeInMillis(newTimeMillis);
		Calendar scheduleCalendar = Calendar.getInstance();
		Iterator iterator = loadAll().iterator();

		while (iterator.hasNext()) {
			Schedule schedule = (Schedule) iterator.next();
			scheduleCalendar.setTimeInMillis(schedule.timeMillis);
			if (newCalendar.get(11) == scheduleCalendar.get(11)
					&& newCalendar.get(12) == scheduleCalendar.get(12)
					&& excludeId != schedule.id) {
				// Two one-time schedules clash only on the same year (field 1) and day of year
				// (field 6).
				if (newMode == 0) {
					if (schedule.mode == 0) {
						if (newCalendar.get(6) != scheduleCalendar.get(6)
								|| newCalendar.get(1) != scheduleCalendar.get(1)) {
							continue;
						}

						hasConflict = true;
					} else {
						// Field 7 is DAY_OF_WEEK with Sunday as 1, so the shift gives Sunday bit 0
						// as in mode; the date clashes when its weekday is in the repeating mask.
						int dayBit = 1 << newCalendar.get(7) - 1;
						if ((schedule.mode & dayBit) == 0) {
							continue;
						}

						hasConflict = true;
					}
				} else if (schedule.mode == 0) {
					// A one-time schedule already passed cannot meet a future repeating one.
					if (schedule.overdue) {
						continue;
					}

					int dayBit = 1 << scheduleCalendar.get(7) - 1;
					if ((newMode & dayBit) == 0) {
						continue;
					}

					hasConflict = true;
				} else {
					// Two repeating masks clash on any shared weekday, e.g. 62 (Monday to Friday)
					// & 65 (Sunday, Saturday) is 0, so no clash.
					if ((schedule.mode & newMode) == 0) {
						continue;
					}

					hasConflict = true;
				}

				return hasConflict;
			}
		}

		return false;
	}

	public static TimeParser createParser(String content) {
		return new TimeParser(content);
	}

	/**
	 * Fixed masks get a fixed word; any other is spelled weekday by weekday from bit 0, e.g. 5
	 * (bits 0 and 2) gives 每周 then 日 and 二; bits above 6 are ignored.
	 */
	public static String describeMode(int mode) {
		String description = null;
		switch (mode) {
			case 0 :
				description = "一次";
				break;
			case 62 :
				description = "工作日";
				break;
			case 65 :
				description = "假日";
				break;
			case 127 :
				description = "每天";
				break;
			default :
				StringBuilder builder = (new StringBuilder()).append("每周");

				for (int count = 0; count < 7; ++count) {
					if ((mode & 1) == 1) {
						builder.append(weekdayNames[count]);
					}

					mode >>>= 1;
				}

				description = builder.toString();
		}

		return description;
	}

	public static void notifyNext(Context context) {
		Schedule schedule = loadNext();
		// Upcoming schedules sort before overdue ones, so an overdue or missing first schedule
		// means nothing is upcoming and the alarm is cancelled.
		if (schedule != null && !schedule.overdue) {
			Toast.makeText(context,"下一个提醒于 "+ new SimpleDateFormat("yyyy/MM/dd EEE HH:mm", Locale.CHINA).format(schedule.getCalendar().getTime()),Toast.LENGTH_LONG).show();
			scheduleAlarm(context, schedule);
		} else {
			cancelAlarm(context);
		}

	}

	// days from the given weekday (Calendar.DAY_OF_WEEK) to the next weekday set in mode
	private int daysToNext(int day) {
		int mode = this.mode;
		// 14 comes back only when mode has no weekday bits; otherwise the result is 1 to 7.
		int shortestDays = 14;

		for (int count = 0; count < 7; ++count) {
			if ((mode & 1) == 1) {
				// The first set weekday after today wins, e.g. Friday (6) with mode 65: bit 0
				// stores 0+8-6=2 as fallback, then bit 6 gives 7-6=1.
				if (count + 1 > day) {
					return count + 1 - day;
				}

				// Only the earliest set weekday is kept as next week's fallback; a bit equal to
				// today also lands here, giving 7.
				if (shortestDays == 14) {
					shortestDays = count + 8 - day;
				}
			}

			mode >>>= 1;
		}

		return shortestDays;
	}

	public static TreeSet loadAll() {
		TreeSet schedules = new TreeSet();
		Cursor cursor = DatabaseManager.getDatabase().rawQuery("SELECT * FROM smms_schedules", null);
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				// Rows pass through the constructor, so repeating schedules are rolled as they are
				// read; two schedules with equal time and overdue state compare as 0 and the
				// TreeSet keeps only the first added.
				schedules.add(new Schedule(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getLong(cursor.getColumnIndex("schedule_time")), cursor.getString(cursor.getColumnIndex("schedule_matter")), cursor.getInt(cursor.getColumnIndex("schedule_mode"))));
			}

			cursor.close();
		}

		Iterator iterator = schedules.iterator();

		while (iterator.hasNext()) {
			Schedule schedule = (Schedule) iterator.next();
			// Writes back times moved by updateNextTime, so the table holds the rolled times.
			if (schedule.needsSave) {
				schedule.save();
			}
		}

		return schedules;
	}

	public static Schedule loadNext() {
		TreeSet schedules = loadAll();
		// null when the table has no rows.
		return schedules != null && !schedules.isEmpty() ? (Schedule) schedules.first() : null;
	}

	// moves a repeating schedule to its next occurrence
	private void updateNextTime() {
		int day;
		// One-time schedules (mode 0) keep their time even when overdue.
		if (this.mode != 0) {
			Calendar calendar = Calendar.getInstance();
			day = calendar.get(7);
			if (this.overdue) {
				// Field 5 is DAY_OF_MONTH; a lenient Calendar rolls past month end. Today is kept
				// when it is one of the schedule's weekdays and its time of day is still ahead;
				// otherwise daysToNext, at least 1, moves the time past today.
				Calendar todayCalendar = this.getCalendar();
				todayCalendar.set(calendar.get(1), calendar.get(2), calendar.get(5));
				int days = ((1 << day - 1) & this.mode) != 0 && todayCalendar.getTimeInMillis() > calendar.getTimeInMillis() ? 0 : this.daysToNext(day);
				calendar.set(5, days + calendar.get(5));
				// keep the schedule's own time of day
				Calendar scheduleCalendar = this.getCalendar();
				calendar.set(11, scheduleCalendar.get(11));
				calendar.set(12, scheduleCalendar.get(12));
				calendar.set(13, scheduleCalendar.get(13));
				calendar.set(14, scheduleCalendar.get(14));
				// E.g. an 08:00 schedule with mode 62 seen on Friday at 09:00: today's 08:00 has
				// passed, daysToNext(6) is 3, so it moves to Monday 08:00.
				this.timeMillis = calendar.getTimeInMillis();
				this.overdue = false;
				this.needsSave = true;
			} else {
				int currentDay = 1 << day - 1;
				// Today is one of its weekdays: a time on a later day is pulled back to today's
				// occurrence while that is still ahead of now.
				if ((currentDay & this.mode) != 0) {
					Calendar scheduleCalendar = this.getCalendar();
					scheduleCalendar.set(calendar.get(1), calendar.get(2),calendar.get(5));
					// The inequality keeps needsSave unset when the time already is today's
					// occurrence.
					if (scheduleCalendar.getTimeInMillis() > calendar.getTimeInMillis()&& scheduleCalendar.getTimeInMillis() != this.timeMillis) {
						this.timeMillis = scheduleCalendar.getTimeInMillis();
						this.needsSave = true;
					}
				} else {
					// a time on a day that is not one of the schedule's weekdays moves to the next one
					Calendar scheduleCalendar = this.getCalendar();
					int scheduleDay = scheduleCalendar.get(7);
					if (((1 << scheduleDay - 1) & this.mode) == 0) {
						scheduleCalendar.add(5, this.daysToNext(scheduleDay));
						this.timeMillis = scheduleCalendar.getTimeInMillis();
						this.needsSave = true;
					}
				}
			}

		}
	}

	@Override
	public int compareTo(@NonNull Object o) {
		Schedule schedule = (Schedule) o;
		// Upcoming schedules come first, earliest first; overdue ones follow, latest first because
		// the sign is flipped.
		if (schedule.overdue == this.overdue) {
			// Math.signum turns the long difference into -1, 0 or 1, so the int cast cannot
			// overflow.
			int result = (int) Math.signum(this.millisUntil(schedule.timeMillis));
			if (this.overdue) {
				result = -result;
			}

			return result;
		} else {
			return this.overdue ? 1 : -1;
		}
	}

}
