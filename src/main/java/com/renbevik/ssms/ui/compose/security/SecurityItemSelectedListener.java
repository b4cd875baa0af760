/*
 * Handles selection on both wheels of a SecurityLevelPicker, reading each wheel's current position
 * whatever fired, showing the time wheel only for level index 2, and passing level and minutes to
 * the compose activity.
 */
package com.renbevik.ssms.ui.compose.security;

import android.view.View;

import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.ui.compose.security.widget.TosAdapterView;
import com.renbevik.ssms.ui.compose.security.widget.TosOnItemSelectedListener;

class SecurityItemSelectedListener implements TosOnItemSelectedListener {
	
	private final SecurityLevelPicker picker;

	SecurityItemSelectedListener(SecurityLevelPicker securityLevelPicker) {
		this.picker = securityLevelPicker;
	}

	@Override
	public void onNothingSelected(TosAdapterView parent) {
	}

	@Override
	public void onItemSelected(TosAdapterView parent, View view, int position,
			long id) {
		int levelSelected = picker.levelWheel.getSelectedItemPosition();
		int timeSelected = picker.timeWheel.getSelectedItemPosition();

		if (levelSelected == 2 && picker.timeWheel.getVisibility() == View.GONE) {
			picker.timeWheel.setVisibility(View.VISIBLE);
		}
		else if (levelSelected != 2 && picker.timeWheel.getVisibility() == View.VISIBLE) {
			picker.timeWheel.setVisibility(View.GONE);
		}
		if (levelSelected == 2) {// 定时
			// The time position indexes SendTiming.TIME_OPTIONS_MINUTES directly, so that array's
			// order must match the time wheel's labels.
			picker.activity.updateSecurityLevel(levelSelected, SendTiming.TIME_OPTIONS_MINUTES[timeSelected]);
		}
		else {// 其余
			// Every other level reports 0 minutes.
			picker.activity.updateSecurityLevel(levelSelected, 0);
		}
	}

}
