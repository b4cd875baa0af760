/*
 * Answers every toggle of the favourites setting with one fixed toast on the owning activity,
 * whichever way the switch moved; nothing is saved.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CompoundButton;

class FavouriteCheckListener implements CompoundButton.OnCheckedChangeListener {

  final SettingFavouriteActivity activity;

  FavouriteCheckListener(SettingFavouriteActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.showToast("功能开发中...");
  }

}
