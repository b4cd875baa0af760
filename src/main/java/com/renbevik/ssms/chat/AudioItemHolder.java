/*
 * Groups the container, title and progress bar of one audio row in a MessageListAdapter list with
 * the clip's duration, so they can be handed around as a single object.
 */
package com.renbevik.ssms.chat;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AudioItemHolder {
    final MessageListAdapter owner;
    LinearLayout container;
    TextView titleView;
    ProgressBar progressBar;
    int duration;

    public AudioItemHolder(MessageListAdapter owner, LinearLayout container, TextView titleView,
                           ProgressBar progressBar, int duration) {
        this.owner = owner;
        this.container = container;
        this.titleView = titleView;
        this.progressBar = progressBar;
        this.duration = duration;
    }
}
