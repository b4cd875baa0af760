/*
 * Builds the two wheels of the compose screen's security picker: a level wheel of four labelled
 * entries and a time wheel of seven durations, each fed by an EntranceHandler with parallel label
 * and icon arrays. Both wheels share one selection listener that reports changes to the activity,
 * while selectLevelAndTime pushes a stored level and minute value back into the wheels.
 */
package com.renbevik.ssms.ui.compose.security;

import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.security.widget.TosOnItemSelectedListener;
import com.renbevik.ssms.ui.compose.security.widget.WheelView;

public class SecurityLevelPicker {
	private String[] levelLabels = new String[] { "普通消息", "保护消息", "定时删除",
			"阅后删除" };

	private int[] levelIcons = new int[] { R.drawable.mx_message_bubble_security_normal,
			R.drawable.mx_message_bubble_security_protected,
			R.drawable.mx_message_bubble_security_timing,
			R.drawable.mx_message_bubble_security_timely };

	private String[] timeLabels = new String[] { " 5分钟", "15分钟", " 1小时",
			"12小时", "   1天", "   7天", "  30天" };

	private int[] timeIcons = new int[] { R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock,
			R.drawable.mx_message_security_timing_clock };

	private EntranceHandler levelAdapter;

	private EntranceHandler timeAdapter;

	private TosOnItemSelectedListener itemListener = new SecurityItemSelectedListener(this);

	/**
	 * Package-visible so SecurityItemSelectedListener can read positions and toggle the time
	 * wheel's visibility.
	 */
	WheelView levelWheel, timeWheel;

	ComposeActivity activity;

	public SecurityLevelPicker(ComposeActivity activity) {
		this.activity = activity;
		// Views are looked up during construction, so the activity's layout holding both wheel ids
		// must already be set.
		initViews();
	}

	private void initViews() {
		levelWheel = (WheelView) activity.findViewById(R.id.security_level_wv);
		timeWheel = (WheelView) activity.findViewById(R.id.securtiry_time_wv);
		levelAdapter = new EntranceHandler(activity, levelLabels, levelIcons, R.layout.mx_security_level_item);
		timeAdapter = new EntranceHandler(activity, timeLabels, timeIcons, R.layout.mx_security_time_item);
		levelWheel.setAdapter(levelAdapter);
		timeWheel.setAdapter(timeAdapter);
		levelWheel.setOnItemSelectedListener(itemListener);
		timeWheel.setOnItemSelectedListener(itemListener);
	}

	public void selectLevelAndTime(int level, int time) {
		if(levelWheel != null) {
			levelWheel.setSelection(level);
		}
		if(timeWheel != null) {
			int toBeSelected = 0;
			for (int i = 0; i < timeLabels.length; i++) {
				// A minute value not found among the first timeLabels.length entries of
				// TIME_OPTIONS_MINUTES leaves the wheel at index 0.
				if (time == SendTiming.TIME_OPTIONS_MINUTES[i]) {
					toBeSelected = i;
					break;
				}
			}
			timeWheel.setSelection(toBeSelected);
		}
		// Only shows the time wheel here; hiding it for other levels is left to the listener.
		if (level == 2 && timeWheel != null) {
			timeWheel.setVisibility(View.VISIBLE);
		}
	}

}
