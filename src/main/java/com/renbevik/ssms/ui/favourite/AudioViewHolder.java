/*
 * Caches the views of one audio list row together with the message id that row currently shows,
 * and formats second counts as mm:ss.
 */
package com.renbevik.ssms.ui.favourite;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AudioViewHolder {
	public long id;

	public TextView timestampView;
	public TextView totalTimeView;
	public CheckBox checkBox;
	public ImageView statusIcon;
	public ProgressBar progressBar;
	public TextView nameView;

	/**
	 * Splits seconds into minutes and seconds and pads each below 10 with a leading zero; e.g. 125
	 * gives 2 and 5, so "02:05", and minutes are not capped, so 6000 gives "100:00".
	 */
	public static String formatDuration(int durationSecond) {
		int m = durationSecond / 60;
		int s = durationSecond % 60;
		String retValue = "";
		if (m < 10) {
			retValue += 0;
		}
		retValue += m + ":";

		if (s < 10) {
			retValue += 0;
		}
		retValue += s;

		return retValue;
	}
}
