/*
 * Handles taps in the message-ringtone choice list. It moves the single check mark to the tapped
 * RingItem, refreshes the adapter, saves that item's path under the "ringtone" preference and
 * previews the sound. The preview is kept in the activity's shared ringtone field, which the
 * onDismiss handlers in this package stop.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

import java.util.List;

class AltRingtoneSelectListener implements DialogInterface.OnClickListener
{
    final SettingsMessageNoticeActivity activity;
    private final List items;
    private final RingsListAdapter adapter;

    AltRingtoneSelectListener(SettingsMessageNoticeActivity activity, List items, RingsListAdapter adapter)
    {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Every item is cleared before one is checked, so exactly one entry ends up checked.
        for (RingItem item : (List<RingItem>) this.items) {
            item.setChecked(false);
          }

          ((RingItem)this.items.get(which)).setChecked(true);
          this.adapter.notifyDataSetChanged();
          this.activity.prefs.setPreferenceStringValue("ringtone", ((RingItem)this.items.get(which)).getPath());
          // entry 0 is the silent choice, the rest map to the ringtone list
          if (which > 0) {
            // Item which maps to ringtone which - 1, so tapping item 3 fetches ringtone 2. If the
            // fetched ringtone reports it is playing it is stopped, otherwise it starts.
            this.activity.ringtone = this.activity.msgRingtoneManager.getRingtone(which - 1);
            if (this.activity.ringtone.isPlaying())
              this.activity.ringtone.stop();
            else
              this.activity.ringtone.play();
          }
          else if ((this.activity.ringtone != null) && (this.activity.ringtone.isPlaying()))
          {
            // Choosing entry 0 only silences a preview that is still playing.
            this.activity.ringtone.stop();
          }
    }
}
