/*
 * Handles picks from the message-ringtone list dialog. The chosen RingItem's path and title become
 * the activity's msgRingUri, the stored message ringtone and the label text. Dismissing the dialog
 * stops any preview still playing in the activity's shared ringtone field.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.ui.dialog.DialogActionListener;

class AltRingtonePickListener implements DialogActionListener
{
    final SettingsMessageNoticeActivity activity;
    private final List items;

    AltRingtonePickListener(SettingsMessageNoticeActivity activity, List items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onDismiss()
    {
        // The null check covers a dialog closed before any sound was previewed.
        if ((this.activity.ringtone != null) && (this.activity.ringtone.isPlaying()))
            this.activity.ringtone.stop();
    }

    @Override
    public void onItemSelected(DialogInterface dialog, View v, int position)
    {
        // The dialog is dismissed first; path and title both come from the same entry, so position
        // must index the list the dialog shows.
        dialog.dismiss();
        String path = ((RingItem)this.items.get(position)).getPath();
        String uritext = ((RingItem)this.items.get(position)).getTitle();
        this.activity.msgRingUri = path;
        MessageSettings.setMessageRingtone(path);
        this.activity.msgRingView.setText(uritext);
    }
}
