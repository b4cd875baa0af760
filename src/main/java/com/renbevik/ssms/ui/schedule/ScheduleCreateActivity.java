/*
 * Creates, views or edits one Schedule, as chosen by the create extra. Create starts from now or
 * from a time extra. View starts read-only on the info extra, and the right title button switches
 * it to editing. Date, time and repeat days are picked in dialogs handled by separate listener
 * classes; applyPickedTime copies pickerCalendar into calendar, and updateTimeViews redraws the
 * labels. When not read-only, the right button validates the input, checks Schedule.hasConflict,
 * stores the item and calls Schedule.notifyNext.
 */
package com.renbevik.ssms.ui.schedule;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.schedule.Schedule;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScheduleCreateActivity extends BaseActivity {
	/**
	 * This is the time that is shown and stored, and applyPickedTime copies picker values into it.
	 */
	private Calendar calendar;
	/**
	 * Picker values are held here, seeded from calendar in onCreate, and reach calendar only
	 * through applyPickedTime.
	 */
	Calendar pickerCalendar;
	private SimpleDateFormat fullFormat;
	private SimpleDateFormat timeFormat;
	/**
	 * Weekday bit mask with bit 0 for weekdayNames[0]. Value 0 leaves every day unchecked, and the
	 * full date is shown.
	 */
	int repeatMode;
	Schedule item;
	EditText contentEdit;
	private TextView contentText;
	private TextView timeText;
	private TextView repeatText;
	private ImageView repeatIcon;
	private RelativeLayout timeSetBar;
	private LinearLayout repeatBar;
	/**
	 * Set by applyPickedTime. In edit mode a write happens only when this is true or the matter
	 * text differs.
	 */
	boolean timeChanged = false;
	/**
	 * True while an existing schedule is only being viewed; the right button then unlocks editing
	 * instead of saving.
	 */
	private boolean readOnly = false;
	private boolean isCreate;

	/**
	 * Opens a date picker seeded from calendar. The set and cancel buttons get their own
	 * listeners, and -1 and -2 are the positive and negative button ids.
	 */
	final void showDatePicker() {
		DatePickerDialog dialog;
		if (Build.VERSION.SDK_INT >= 11) {
			dialog = new DatePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, null, calendar
							.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
		} else {
			dialog = new DatePickerDialog(this, null, calendar
					.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DATE));
		}

		dialog.setButton(-1, "设定", new DateSetListener(this));
		dialog.setButton(-2, "取消", new DateCancelListener(this));
		dialog.setTitle("请设置日期");
		dialog.show();
	}

	/**
	 * Opens a 24-hour time picker seeded from calendar's hour and minute.
	 */
	final void showTimePicker() {
		TimePickerDialog dialog;
		if (Build.VERSION.SDK_INT >= 11) {

			dialog = new TimePickerDialog(this,
					AlertDialog.THEME_HOLO_LIGHT, new TimeSetListener(this), calendar
							.get(Calendar.HOUR_OF_DAY), calendar
							.get(Calendar.MINUTE), true);
		} else {
			dialog = new TimePickerDialog(this, null, calendar
					.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					true);
		}
		// The set button is bound to TimeSetListener whichever constructor branch was taken.
		dialog.setButton(-1, "设定", new TimeSetListener(this));
		dialog.setButton(-2, "取消", new TimeCancelListener(this));
		dialog.setTitle("请设置时间");
		dialog.show();
	}

	/**
	 * Unpacks repeatMode into one checkbox per weekday and shows them. The same selectedDays array
	 * goes to both the choice listener and the confirm listener.
	 */
	final void showRepeatDialog() {
		boolean[] selectedDays = new boolean[7];
		int modeTmp = repeatMode;
		int i;
		// Each bit of the repeat mode marks one weekday, Sunday first
		for (i = 0; i < 7; i++) {
			// For example, repeatMode 5 (binary 101) checks entries 0 and 2, and the unsigned
			// shift brings the next day into bit 0.
			selectedDays[i] = (modeTmp & 1) == 1;
			modeTmp >>>= 1;
		}

		Context host = null;
		if (Build.VERSION.SDK_INT >= 11) {
			host = new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			host = new ContextThemeWrapper(this,
					android.R.style.Theme_Light_NoTitleBar);
		}
		Dialog dialog = new AlertDialog.Builder(host)
				.setTitle("重复选择")
				.setPositiveButton("确定",
						new RepeatConfirmListener(this, selectedDays))
				.setNegativeButton("取消", new RepeatCancelListener(this))
				.setMultiChoiceItems(ScheduleActivity.weekdayNames, selectedDays,
						new RepeatChoiceListener(this, selectedDays)).create();
		dialog.show();
	}

	/**
	 * Copies the year, month, day, hour and minute from pickerCalendar with seconds set to 0; this
	 * call does not reset milliseconds. It then marks the time as changed and redraws.
	 */
	final void applyPickedTime() {
		calendar.set(pickerCalendar.get(Calendar.YEAR), pickerCalendar
				.get(Calendar.MONTH), pickerCalendar.get(Calendar.DATE),
				pickerCalendar.get(Calendar.HOUR_OF_DAY), pickerCalendar
						.get(Calendar.MINUTE), 0);
		Log.i("Set time", (new StringBuilder()).append(
				calendar.get(Calendar.DAY_OF_WEEK)).toString());
		this.timeChanged = true;
		updateTimeViews();
	}

	/**
	 * Non-repeating schedules show the full date and time, while repeating ones show only the time
	 * next to the repeat description.
	 */
	final void updateTimeViews() {
		if (repeatMode == 0) {
			timeText.setText(fullFormat.format(calendar.getTime()));
		} else {
			timeText.setText(timeFormat.format(calendar.getTime()));
		}
		repeatText.setText(Schedule.describeMode(repeatMode));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_schedule_create);
		contentEdit = (EditText) findViewById(R.id.mx_schedule_create_content_et);
		contentText = (TextView) findViewById(R.id.mx_schedule_create_content_tv);
		timeText = (TextView) findViewById(R.id.mx_schedule_create_time_tv);
		repeatText = (TextView) findViewById(R.id.mx_schedule_create_repeat_tv);
		repeatIcon = (ImageView) findViewById(R.id.mx_schedule_create_repeat_iv);
		LinearLayout delLayout = (LinearLayout) findViewById(R.id.mx_schedule_create_del_ll);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.mx_schedule_create_matter_ll);
		Bundle bundle = getIntent().getExtras();
		// A missing create extra counts as create.
		isCreate = bundle.getBoolean("create", true);
		ScheduleCreateClickListener clickListener = new ScheduleCreateClickListener(this);
		timeSetBar = (RelativeLayout) findViewById(R.id.mx_schedule_create_time_set_bar);
		repeatBar = (LinearLayout) findViewById(R.id.mx_schedule_create_repeat_bar);
		timeSetBar.setOnClickListener(clickListener);
		repeatBar.setOnClickListener(clickListener);

		if (isCreate) {
			delLayout.setVisibility(View.GONE);
			calendar = Calendar.getInstance();
			// A time extra that is absent or 0 keeps the current time.
			long time = bundle.getLong("time");
			if (time != 0)
				calendar.setTimeInMillis(time);
			calendar.set(Calendar.SECOND, 0);
			repeatMode = 0;
			// Placeholder with empty matter; its time, matter and mode are overwritten from the
			// form before insert.
			item = new Schedule(calendar, "", repeatMode);
			setTitleText("新建日程");
			setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		} else {
			contentLayout.setBackgroundColor(-1315861);
			// View mode shows the matter as plain text, hides the editor and disables both pickers
			// until the right button is pressed.
			item = (Schedule) bundle.get("info");
			contentEdit.setText(item.getMatter());
			contentText.setText(item.getMatter());
			contentEdit.setVisibility(View.GONE);
			calendar = item.getCalendar();
			repeatMode = item.getMode();
			setTitleText("查看日程");
			delLayout.setOnClickListener(new DeleteButtonClickListener(this));
			repeatIcon.setVisibility(View.GONE);
			setRightBtnSrc(R.drawable.mx_title_edit_btn);
			timeSetBar.setClickable(false);
			repeatBar.setClickable(false);
			readOnly = true;
		}
		contentEdit.addTextChangedListener(new ContentTextWatcher(this));
		pickerCalendar = Calendar.getInstance();
		// pickerCalendar is a separate Calendar set to the same instant, so picker changes don't
		// reach calendar directly.
		pickerCalendar.setTimeInMillis(calendar.getTimeInMillis());
		fullFormat = new SimpleDateFormat(
				"yyyy\u5E74MM\u6708dd\u65E5  HH\u70B9mm\u5206", Locale.CHINA);
		timeFormat = new SimpleDateFormat("HH\u70B9mm\u5206", Locale.CHINA);
		updateTimeViews();
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	/**
	 * The first press in view mode only unlocks editing. Any later press validates and saves, then
	 * finishes.
	 */
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		if (readOnly) {
			setTitleText("编辑日程");
			setRightBtnSrc(R.drawable.mx_title_confirm_btn);
			repeatIcon.setVisibility(View.VISIBLE);
			timeSetBar.setClickable(true);
			repeatBar.setClickable(true);
			contentEdit.setVisibility(View.VISIBLE);
			readOnly = false;
			// The 30-character check reads the stored matter, not the edited text.
			if (item.getMatter().length() >= 30) {
				Toast.makeText(this, "输入框字符已满。", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isCreate) {
				String matter = contentEdit.getText().toString();
				// Empty matter or a time clash stops the save and keeps the screen open.
				if (StringUtils.isEmpty(matter)) {
					showToast("日程事项不能为空");
					return;
				}
				if (Schedule.hasConflict(calendar.getTimeInMillis(), repeatMode,
						item.getId())) {
					showToast("日程时间重复");
					return;
				}
				item.setCalendar(calendar);
				item.setMatter(matter);
				item.setMode(repeatMode);
				item.insert();
				showToast("日程创建成功");
				Schedule.notifyNext(this);
			} else {
				String matter = contentEdit.getText().toString();
				// When the time was not re-picked and the text is unchanged, both the conflict
				// check and the write are skipped.
				if (timeChanged || !matter.equals(item.getMatter())) {
					if (Schedule.hasConflict(calendar.getTimeInMillis(),
							repeatMode, item.getId())) {
						showToast("日程时间重复");
						return;
					}
					item.setMatter(matter);
					item.setCalendar(calendar);
					item.setMode(repeatMode);
					item.save();
					showToast("日程修改成功");
					Schedule.notifyNext(this);
				}
			}
			// RESULT_OK is returned both after a save and after an edit with no
			// changes.
			setResult(RESULT_OK);
			finish();
		}
	}

}
