/*
 * Lets the user choose how long the password box may be opened without re-entering its password.
 * The choice is saved through SSMSApplication and also kept in selectBoxTime for the adapter,
 * which is given this activity.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;

public class SettingsBoxModeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

  private ListView lv;
  private BoxTimeAdapter adapter;
  String[] intervalName = { "每次输入（推荐）", "1分钟", "5分钟", "10分钟", "30分钟", "1小时", "2小时", "4小时" };
  /**
   * Values are milliseconds, parallel to intervalName: index 2 is 300 * 1000 = 300000, five
   * minutes, and 0 asks every time.
   */
  long[] intervalTime = { 0, 60 * 1000, 300 * 1000, 600 * 1000, 1800 * 1000, 3600 * 1000,
      7200 * 1000, 14400 * 1000 };
  long selectBoxTime;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mx_settings_box_time);
    setRightBtnVisibility(View.INVISIBLE);
    setTitleText("免输密箱密码间隔时长");

    lv = (ListView) findViewById(R.id.mx_settings_box_time_lv);
    adapter = new BoxTimeAdapter(this, this);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(this);
    // 0为每次都输入密码
    selectBoxTime = SSMSApplication.getEnterBoxTimeInterval();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The row position indexes intervalTime directly, so the rows must follow the array order.
    // notifyDataSetChanged then rebinds the rows.
    SSMSApplication.saveEnterBoxTimeInterval(intervalTime[position]);
    selectBoxTime = intervalTime[position];
    adapter.notifyDataSetChanged();
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }
}
