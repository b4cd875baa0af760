/*
 * Do-not-disturb screen with two checkboxes that act as mutually exclusive options and a row
 * showing the active time range. The choice is held in disturbMode: 0 for neither box, 1 for the
 * first, 2 for the second. Every checkbox click saves it through DisturbanceSettings, and
 * refreshSwitches makes both boxes match it. The time row opens SettingsDisturbanceTimeActivity to
 * edit the range.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.DisturbanceSettings;

public class SettingsDisturbanceActivity extends BaseActivity {

  private TextView timeText;
  private CheckBox disturbSwitch;
  private CheckBox disturbSwitch2;

  private int disturbMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mx_settings_disturbance);
    setTitleText("勿扰模式");
    setRightBtnVisibility(View.INVISIBLE);

    timeText = (TextView) findViewById(R.id.mx_settings_disturbance_time_tv);
    disturbSwitch = (CheckBox) findViewById(R.id.mx_settings_disturbance_switch_cb);
    disturbSwitch2 = (CheckBox) findViewById(R.id.mx_settings_disturbance_switch_cb2);

    disturbSwitch.setOnClickListener(this);
    disturbSwitch2.setOnClickListener(this);
    findViewById(R.id.mx_settings_disturbance_time_layout).setOnClickListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Reloaded in onStart rather than onCreate, so the mode and range are current each time the
    // screen becomes visible again, for example on return from the time editor.
    disturbMode = DisturbanceSettings.getStartMode();
    refreshSwitches();

    // Times are stored as minutes after midnight. For example, 1350 gives 1350 / 60 = 22 and 1350
    // % 60 = 30, so the label shows 22:30.
    int tStart = DisturbanceSettings.getStartTime();
    int startHour = tStart / 60;
    int startMin = tStart % 60;
    int tEnd = DisturbanceSettings.getEndTime();
    int endHour = tEnd / 60;
    int endMin = tEnd % 60;

    // Values below 10 get a leading zero, so 7 and 5 show as 07:05.
    timeText.setText((startHour < 10 ? "0" + startHour : startHour) + ":"
        + (startMin < 10 ? "0" + startMin : startMin) + "-"
        + (endHour < 10 ? "0" + endHour : endHour) + ":" + (endMin < 10 ? "0" + endMin : endMin));
  }

  private void refreshSwitches() {
    // A mode other than 0, 1 or 2 leaves both boxes unchanged.
    if (disturbMode == 0) {
      disturbSwitch.setChecked(false);
      disturbSwitch2.setChecked(false);
    }
    else if (disturbMode == 1) {
      disturbSwitch2.setChecked(false);
      disturbSwitch.setChecked(true);
    }
    else if (disturbMode == 2) {
      disturbSwitch.setChecked(false);
      disturbSwitch2.setChecked(true);
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    Intent intent = null;
    switch (v.getId()) {
      case R.id.mx_settings_disturbance_switch_cb: {

        // 第一个开关
        if (!disturbSwitch.isChecked()) {
          // 不选中，清零
          disturbMode = 0;
        }
        else {
          // 选中第一个
          disturbMode = 1;
        }
        // The checkbox has already toggled itself when onClick runs, so isChecked gives the new
        // state. If the first box is on and the user checks the second, the mode becomes 2 and
        // refreshSwitches clears the first.
        DisturbanceSettings.setStartMode(disturbMode);

        refreshSwitches();
      }
        break;
      case R.id.mx_settings_disturbance_switch_cb2: {

        // 第二个开关
        if (!disturbSwitch2.isChecked()) {
          // 不选中，清零
          disturbMode = 0;
        }
        else {
          // 选中第二个
          disturbMode = 2;
        }
        DisturbanceSettings.setStartMode(disturbMode);

        refreshSwitches();
      }
        break;
      case R.id.mx_settings_disturbance_time_layout: {

        // 设置时间段
        intent = new Intent(this, SettingsDisturbanceTimeActivity.class);
        startActivity(intent);
      }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }

}
