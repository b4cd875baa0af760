/*
 * Settings hub screen. onCreate registers this activity as the click listener for every row of the
 * settings layout. onClick maps the clicked view's id to the screen that handles that setting.
 * Most rows start another activity; the logout button opens a cancelable confirmation dialog
 * instead. The title bar's right button is hidden, and the left button closes the screen.
 */
package com.renbevik.ssms.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.about.AboutActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.figureplate.SwitchFigurePlate;

public class SettingsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.mx_settings);
    setTitleText("设置");
    setRightBtnVisibility(View.INVISIBLE);

    // Every row passes this activity as its listener, so each id registered here must also appear
    // as a case in onClick. A row registered here but not handled there falls into the default
    // branch and does nothing.
    findViewById(R.id.mx_settings_check_box_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_message_notice_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_disturbance_mode_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_chat_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_box_manager_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_favourite_set_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_manager_pc_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_general_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_about_tv).setOnClickListener(this);
    findViewById(R.id.mx_settings_logout_btn).setOnClickListener(this);
    findViewById(R.id.mx_settings_account_manager_tv).setOnClickListener(this);

    findViewById(R.id.mx_settings_set_box_time_tv).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The base class handles the click first; the switch below then reacts only to the ids of this
    // screen.
    super.onClick(v);
    Intent intent = null;
    switch (v.getId()) {
    case R.id.mx_settings_account_manager_tv:
      intent = new Intent(this, SettingsAccountManagerActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_check_box_tv:
      intent = new Intent(this, SwitchFigurePlate.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_message_notice_tv:
      intent = new Intent(this, SettingsMessageNoticeActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_disturbance_mode_tv:
      intent = new Intent(this, SettingsDisturbanceActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_chat_tv:
      intent = new Intent(this, SettingChatActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_box_manager_tv:
      intent = new Intent(this, SettingsSetBoxActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_favourite_set_tv:
      intent = new Intent(this, SettingFavouriteActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_manager_pc_tv:
      intent = new Intent(this, SettingManagerPcActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_general_tv:
      intent = new Intent(this, SettingGeneralActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_set_box_time_tv:
      intent = new Intent(this, SettingsBoxModeActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_about_tv:
      intent = new Intent(this, AboutActivity.class);
      startActivity(intent);
      break;
    case R.id.mx_settings_logout_btn:
      // Logout does not happen here. The dialog takes its title, message and confirm label from
      // string resources, and whatever follows confirmation is handled by LogoutDialogListener,
      // which is given this activity.
      DialogHelper.showCancelableDialog(getString(R.string.logout), getString(R.string.notice_logout),
          getString(R.string.confirm), new LogoutDialogListener(this), this);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    // The base behaviour runs first, then finish() removes this screen from the back stack.
    finish();
  }

}
