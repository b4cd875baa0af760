/*
 * Lists stored schedules and opens ScheduleCreateActivity to view one or to add one. It passes a
 * create flag and, when viewing, the Schedule itself as the info extra. The schedules list is
 * filled from Schedule.loadAll and shared by reference with ScheduleAdapter and the listeners, so
 * each reload refills that same list instead of replacing it. A long press asks for confirmation
 * and deletes through DeleteClickListener.
 */
package com.renbevik.ssms.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.schedule.Schedule;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class ScheduleActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	SimpleDateFormat timeFormat;
	SimpleDateFormat dateFormat;
	private ScheduleAdapter adapter;
	/**
	 * This is the same instance the adapter wraps, and click positions index into it.
	 */
	List schedules;
	private View emptyView;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so its first entry is used for Sunday;
	 * ScheduleCreateActivity also uses it for the repeat choices.
	 */
	public static final String[] weekdayNames;


	static {
		weekdayNames = new String[] { "\u5468\u65E5", "\u5468\u4E00",
				"\u5468\u4E8C", "\u5468\u4E09", "\u5468\u56DB", "\u5468\u4E94",
				"\u5468\u516D" };

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_schedule_list);
		dateFormat = new SimpleDateFormat("MM\u6708dd\u65E5", Locale.CHINA);
		timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

		setTitleText("\u65E5\u7A0B\u63D0\u9192");
		setRightBtnSrc(R.drawable.mx_title_add_btn);

		ListView listView = (ListView) findViewById(R.id.mx_schedule_list_lv);
		emptyView = findViewById(R.id.mx_schedule_none_layout);

		schedules = new ArrayList();
		loadSchedules();
		adapter = new ScheduleAdapter(this);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

	}

	/**
	 * Clears and refills the list in place, then notifies the adapter. It runs on every resume and
	 * after a delete, so changes saved in ScheduleCreateActivity appear on return.
	 */
	final void refreshList() {
		schedules.clear();
		loadSchedules();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Copies the set in its iteration order and shows the empty placeholder when nothing was
	 * loaded.
	 */
	private void loadSchedules() {
		TreeSet set = Schedule.loadAll();
		schedules.addAll(set);
		if (schedules.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, ScheduleCreateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("create", false);
		bundle.putSerializable("info", (Serializable) schedules.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		DialogHelper
				.showDoubleButtonDialog(
						"\u662F\u5426\u5220\u9664\u8BE5\u65E5\u7A0B", null,
						"\u5220\u9664", new DeleteClickListener(this, position),
						"\u53D6\u6D88", new CancelClickListener(this), this);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	protected void onResume() {
		super.onResume();
		refreshList();
	}

	protected void onRightBtnClick() {
		super.onRightBtnClick();
		Intent intent = new Intent(this, ScheduleCreateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("create", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
