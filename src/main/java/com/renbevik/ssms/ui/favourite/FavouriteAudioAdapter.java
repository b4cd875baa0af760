/*
 * Binds a list of favourite audio messages to list rows, reusing rows through an AudioViewHolder
 * kept in each view's tag. Each row shows the duration, a play or stop icon with a progress bar,
 * the saved time and the sender names. An edit flag set by the owner swaps the duration for a
 * checkbox that mirrors each item's selection. setEditMode only stores the flag, so visible rows
 * change only once the adapter is notified.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.TimeUtils;

import java.util.ArrayList;

public class FavouriteAudioAdapter extends BaseAdapter {

	/**
	 * Raw list: every element is cast to FavouriteMessage in getView, so any other type throws
	 * ClassCastException there.
	 */
	ArrayList items;

	Context context;

	private boolean editMode = false;

	public FavouriteAudioAdapter(ArrayList items, Context context) {
		this.items = items;
		this.context = context;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		FavouriteMessage f = (FavouriteMessage) items.get(position);

		AudioViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mx_favourite_audio_item,
					null);
			holder = new AudioViewHolder();
			holder.timestampView = (TextView) convertView
					.findViewById(R.id.favourite_sound_item_timestamp);
			holder.totalTimeView = (TextView) convertView
					.findViewById(R.id.favourite_audio_total_time_tv);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.favourite_sound_item_checkbox);
			holder.statusIcon = (ImageView) convertView
					.findViewById(R.id.favourite_audio_status_iv);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.favourite_audio_play_progress_pb);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.mx_favourite_audio_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (AudioViewHolder) convertView.getTag();
		}

		// The row keeps its message id so code that walks the visible rows can find the row of the
		// playing message by comparing with playingId.
		holder.id = f.getMessageId();

		// A duration of zero or less is treated as unknown, so the field is blanked instead of
		// showing 00:00.
		if (f.getDuration() > 0) {
			String time = AudioViewHolder.formatDuration(f.getDuration());
			holder.totalTimeView.setText(time);
		} else {
			holder.totalTimeView.setText("");
		}

		// Loaded items get a stop icon and a visible bar; otherwise progress is reset to 0 so a
		// recycled row does not keep another item's progress.
		if (f.getLoaded()) {
			holder.statusIcon
					.setImageResource(R.drawable.mx_favourite_item_audio_stop);
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.statusIcon
					.setImageResource(R.drawable.mx_favourite_item_audio_play);
			holder.progressBar.setProgress(0);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		// getTime must hold a number as text or parseLong throws; the shown text drops everything
		// up to the first '-' and from the last ':' on.
		String timeString = TimeUtils.formatTime(Long.parseLong(f.getTime()));
		holder.timestampView.setText(timeString.substring(
				timeString.indexOf("-") + 1, timeString.lastIndexOf(":")));

		// Both visibilities are set in each branch because a recycled row may arrive in the other
		// mode's state.
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.totalTimeView.setVisibility(View.GONE);
			if (f.getSelected()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.totalTimeView.setVisibility(View.VISIBLE);
		}

		// The format text is a fixed Chinese phrase that wraps the names resolved from
		// getContent2.
		holder.nameView.setText(String.format("来自“%s”的语音",
				ContactUtils2.getNames(f.getContent2())));

		return convertView;
	}

}
