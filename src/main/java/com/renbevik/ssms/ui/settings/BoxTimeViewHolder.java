/*
 * Caches the row's content TextView so BoxTimeAdapter can skip findViewById on recycled rows.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.TextView;

class BoxTimeViewHolder
{
    TextView contentText;
    final SettingsBoxModeActivity activity;

    BoxTimeViewHolder(SettingsBoxModeActivity activity)
    {
        this.activity = activity;
    }
}
