/*
 * Caches one recording cell's icon, container, duration text and progress bar so recycled cells
 * skip lookups.
 */
package com.renbevik.ssms.note;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class VoiceViewHolder {
	final VoiceAdapter adapter;

	ImageView icon;
    LinearLayout container;
    TextView durationView;
    ProgressBar progressBar;

	VoiceViewHolder(VoiceAdapter voiceadapter) {
        adapter = voiceadapter;
	}
}
