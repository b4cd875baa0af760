/*
 * Caches the views of one ComposeMediaAdapter row. progressBar is set only for audio rows and
 * stays null for all others.
 */
package com.renbevik.ssms.ui.compose;

import android.widget.ImageView;
import android.widget.ProgressBar;

class MediaViewHolder {
    ImageView imageView;
    ProgressBar progressBar;

    final ComposeMediaAdapter owner;

    MediaViewHolder(ComposeMediaAdapter composeMediaAdapter) {
        this.owner = composeMediaAdapter;
    }
}
