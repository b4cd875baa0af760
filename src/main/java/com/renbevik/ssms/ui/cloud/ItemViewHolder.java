package com.renbevik.ssms.ui.cloud;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ItemViewHolder {
    final CloudAudioAdapter adapter;
    public CheckBox checkBox;
    public TextView durationView;
    /**
     * The adapter sets this to the item id on every bind, and the update tasks compare it with the
     * activity's currentTitle.
     */
    public String key;
    public TextView nameView;
    public ImageView statusView;
    public ProgressBar progressBar;

    public ItemViewHolder(CloudAudioAdapter adapter) {
        this.adapter = adapter;
    }
}
