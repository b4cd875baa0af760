/*
 * Edits the start and end of the do-not-disturb period with a single shared TimePicker. pickTarget
 * says which end the picker is editing. onClick switches it and loads that end's time into the
 * picker, and onTimeChanged writes each picked value into the matching hour and minute fields and
 * label. Nothing is saved while editing; onPause writes both ends back through DisturbanceSettings
 * as minutes after midnight.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.settings.widget.wheel.timepicker.TimePicker;
import com.renbevik.ssms.ui.settings.widget.wheel.timepicker.TimePickerListener;
import com.renbevik.ssms.utils.DisturbanceSettings;
import com.renbevik.ssms.utils.Logger;

import datetime.DateTime;

public class SettingsDisturbanceTimeActivity extends BaseActivity implements TimePickerListener {

  private TimePicker timePicker;
  private LinearLayout startLayout;
  private LinearLayout endLayout;
  private TextView startText;
  private TextView endText;

  private int startHour;
  private int startMinute;
  private int endHour;
  private int endMinute;

  private Logger logger = new Logger("SettingsDisturbanceActivity", true);

  /**
   * These are the two values pickTarget can take. Its initial value of 0x00 equals startTab, which
   * matches the start row being selected in onCreate.
   */
  private final int startTab = 0x00;
  private final int endTab = 0x01;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mh_settings_disturbance);
    setTitleText("勿扰模式");

    timePicker = (TimePicker) findViewById(R.id.settings_disturbance_tp);
    timePicker.setTimePickerListener(this);
    startLayout = (LinearLayout) findViewById(R.id.settings_disturbance_start_ll);
    endLayout = (LinearLayout) findViewById(R.id.settings_disturbance_end_ll);
    startText = (TextView) findViewById(R.id.settings_disturbance_start_tv);
    endText = (TextView) findViewById(R.id.settings_disturbance_end_tv);

    startLayout.setOnClickListener(this);
    endLayout.setOnClickListener(this);

    // Stored values are minutes after midnight, split into hour and minute: 450 becomes 7 and 30
    // and is shown as 07:30.
    int tStart = DisturbanceSettings.getStartTime();
    startHour = tStart / 60;
    startMinute = tStart % 60;
    int tEnd = DisturbanceSettings.getEndTime();
    endHour = tEnd / 60;
    endMinute = tEnd % 60;

    startText.setText((startHour < 10 ? "0" + startHour : startHour) + ":"
        + (startMinute < 10 ? "0" + startMinute : startMinute));
    endText.setText((endHour < 10 ? "0" + endHour : endHour) + ":"
        + (endMinute < 10 ? "0" + endMinute : endMinute));

    // The picker begins on the start time because pickTarget begins at startTab.
    timePicker.setDefaultHourSelected(startHour);
    timePicker.setDefaultMinuteSelected(startMinute);
    startLayout.setSelected(true);
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }

  private int pickTarget = 0x00;

  @Override
  public void onTimeChanged(DateTime time, int hour, int minute) {
    logger.debug("time" + time.toString());

    // Only the end chosen by pickTarget changes; the other end keeps its last value.
    if (pickTarget == startTab) {
      startHour = hour;
      startMinute = minute;
      startText.setText((hour < 10 ? "0" + hour : hour) + ":"
          + (minute < 10 ? "0" + minute : minute));
    }
    else if (pickTarget == endTab) {
      endHour = hour;
      endMinute = minute;
      endText.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));
    }

  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.settings_disturbance_start_ll:
        // pickTarget is set before the picker is moved, so if moving it reports a time change, the
        // change applies to the newly selected end.
        pickTarget = startTab;
        startLayout.setSelected(true);
        endLayout.setSelected(false);

        timePicker.setDefaultHourSelected(startHour);
        timePicker.setDefaultMinuteSelected(startMinute);
        break;
      case R.id.settings_disturbance_end_ll:
        pickTarget = endTab;
        startLayout.setSelected(false);
        endLayout.setSelected(true);

        timePicker.setDefaultHourSelected(endHour);
        timePicker.setDefaultMinuteSelected(endMinute);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // 设置开始时间和结束时间
    DisturbanceSettings.setStartTime(startHour * 60 + startMinute);
    DisturbanceSettings.setEndTime(endHour * 60 + endMinute);
  }
}
