/*
 * Adds the audio duration view to the common favourite row holder; bindViews binds the base views
 * first, then the duration TextView.
 */
package com.renbevik.ssms.favourite.holder;

import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class AudioItemHolder extends FavouriteItemHolder {
    // 音频时长
    public TextView durationView;

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        durationView = (TextView) view.findViewById(R.id.mx_favourite_item_audio_duration_tv);
    }
}
