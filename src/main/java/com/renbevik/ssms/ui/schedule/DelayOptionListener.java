/*
 * Applies the chosen snooze when the dialog's positive button is pressed. It builds a time from
 * now plus the selected offset and checks it for a clash with stored schedules. It then stores the
 * snooze, refreshes the next notification and closes the alarm screen. On a clash it only shows a
 * toast and finishes, so nothing is stored.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renbevik.ssms.schedule.Schedule;

import java.util.Calendar;

class DelayOptionListener implements DialogInterface.OnClickListener {

	DelayOptionListener(DelayClickListener delayClickListener) {
		super();
		this.parent = delayClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The time starts at now with seconds zeroed. Calendar is lenient, so going past a field's
		// range carries over: 10:58 plus 5 minutes sets MINUTE to 63, which reads back as 11:03.
		Calendar delayCal = Calendar.getInstance();
		delayCal.set(Calendar.SECOND, 0);
		switch (parent.activity.selectedDelay) {
		// An index outside 0 to 6 leaves the time at now.
		default:
			break;
		case 0:
			delayCal.set(Calendar.MINUTE, delayCal.get(Calendar.MINUTE) + 5);
			break;
		case 1:
			delayCal.set(Calendar.MINUTE, delayCal.get(Calendar.MINUTE) + 15);
			break;
		case 2:
			delayCal.set(Calendar.MINUTE, delayCal.get(Calendar.MINUTE) + 30);
			break;
		case 3:
			delayCal.set(Calendar.HOUR_OF_DAY,
					delayCal.get(Calendar.HOUR_OF_DAY) + 1);
			break;
		case 4:
			delayCal.set(Calendar.HOUR_OF_DAY,
					delayCal.get(Calendar.HOUR_OF_DAY) + 2);
			break;
		case 5:
			delayCal.set(Calendar.HOUR_OF_DAY,
					delayCal.get(Calendar.HOUR_OF_DAY) + 4);
			break;
		case 6:
			delayCal.set(Calendar.DATE, delayCal.get(Calendar.DATE) + 1);
			break;
		}
		// A mode 0 item is moved to the new time and saved in place. For any other mode the stored
		// item is left as it is, and a separate Schedule is inserted at the snooze time, with -1
		// passed to the conflict check instead of the item's id.
		if (parent.activity.item.getMode() == 0) {
			if (Schedule.hasConflict(delayCal.getTimeInMillis(), 0,
					parent.activity.item.getId())) {
				Toast.makeText(parent.activity,
						"\u63D0\u9192\u65F6\u95F4\u91CD\u590D\uFF0C\u5DF2\u5B58\u5728\u76F8\u540C\u65F6\u95F4\u63D0\u9192",
						Toast.LENGTH_LONG).show();
				parent.activity
				.finish();
				return;
			}
			parent.activity.item.setCalendar(delayCal);
			parent.activity.item.save();
			Schedule.notifyNext(parent.activity);
			Toast.makeText(
					parent.activity,
					(new StringBuilder())
							.append("\u5EF6\u65F6")
							.append(parent.activity.delayOptions[parent.activity.selectedDelay])
							.toString(), Toast.LENGTH_LONG).show();
		} else {
			if (Schedule.hasConflict(delayCal.getTimeInMillis(), 0, -1)) {
				Toast.makeText(parent.activity,
						"\u63D0\u9192\u65F6\u95F4\u91CD\u590D\uFF0C\u5DF2\u5B58\u5728\u76F8\u540C\u65F6\u95F4\u63D0\u9192",
						Toast.LENGTH_LONG).show();
				parent.activity
				.finish();
				return;
			}

			(new Schedule(delayCal, parent.activity.item.getMatter()))
					.insert();
			Schedule.notifyNext(parent.activity);
			Toast.makeText(
					parent.activity,
					(new StringBuilder())
							.append("\u5EF6\u65F6")
							.append(parent.activity.delayOptions[parent.activity.selectedDelay])
							.toString(), Toast.LENGTH_LONG).show();
		}
		parent.activity.finish();
		return;
	}

	final DelayClickListener parent;
}
