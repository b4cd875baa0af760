/*
 * Groups the container, title and thumbnail of one image row in a MessageListAdapter list with the
 * path of the image it shows.
 */
package com.renbevik.ssms.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ImageItemHolder {
    final MessageListAdapter owner;
    LinearLayout container;
    TextView titleView;
    ImageView thumbView;
    String path;

    public ImageItemHolder(MessageListAdapter owner, LinearLayout container, TextView titleView,
                           ImageView thumbView, String path) {
        this.owner = owner;
        this.container = container;
        this.titleView = titleView;
        this.thumbView = thumbView;
        this.path = path;
    }
}
