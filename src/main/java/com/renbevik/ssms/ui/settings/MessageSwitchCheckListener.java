/*
 * Passes the compound button's check state straight to MessageSettings.setPhoneVibrate, so the
 * setting changes as soon as the box is toggled and nothing is kept in the activity.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CompoundButton;

import com.renbevik.ssms.chat.MessageSettings;

class MessageSwitchCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingsMessageNoticeActivity activity;

    MessageSwitchCheckListener(SettingsMessageNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        MessageSettings.setPhoneVibrate(isChecked);
    }
}
