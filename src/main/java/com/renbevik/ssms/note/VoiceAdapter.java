/*
 * Lists voice recordings with their duration and playback progress, and plays one at a time on
 * tap. Starting playback also starts a ticker thread that posts to a RefreshHandler every 500 ms,
 * so the list redraws and the progress bars advance; stopPlayback ends that thread. The volatile
 * playing flag is shared between the UI thread and the ticker. In edit mode a long press on the
 * icon or its container offers deletion.
 */
package com.renbevik.ssms.note;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.attachment.AudioAttachment;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.List;

public class VoiceAdapter extends ArrayAdapter implements View.OnClickListener, View.OnLongClickListener, Runnable {

	private List items;

	/**
	 * Written on the UI thread and read by the ticker loop, hence volatile.
	 */
	private volatile boolean playing = false;
	private boolean editMode = false;
	private Thread playbackThread;
	private Handler refreshHandler;

	public VoiceAdapter (Context context, List objects) {
		super(context, 0, objects);

		this.items = objects;
		refreshHandler = new RefreshHandler(this);
	}

	/**
	 * Takes milliseconds, drops the remainder and pads the seconds to two digits: 7500 gives
	 * "00:07", and 42000 gives "00:42".
	 */
	private String formatDuration(int duration) {
		StringBuilder sb = new StringBuilder();

		duration /= 1000;

		sb.append("00:");

		if (duration < 10) {
			sb.append(0);
		}

		sb.append(duration);

		return sb.toString();
	}

	/**
	 * The interrupt wakes the refresh thread from sleep and ends its loop. At
	 * most one more refresh follows.
	 */
	public void stopPlayback() {
		if (playing) {
			playing = false;
			playbackThread.interrupt();
			playbackThread = null;
		}
	}

    public void setEditMode(boolean editMode) {
    	this.editMode = editMode;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		VoiceViewHolder holder;

        if (convertView == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            convertView = vi.inflate(R.layout.mx_note_create_attachment_item_rec, parent, false);

            holder = new VoiceViewHolder(this);

            holder.icon = (ImageView) convertView.findViewById(R.id.mx_note_create_single_rec_iv);
            holder.durationView = (TextView) convertView.findViewById(R.id.mx_note_create_single_rec_tv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.mx_note_create_single_rec_pb);
            holder.container = (LinearLayout) convertView.findViewById(R.id.mx_note_create_single_rec_ll);

            convertView.setTag(holder);

        } else {
            holder = (VoiceViewHolder) convertView.getTag();
        }

        holder.icon.setImageBitmap(((AudioAttachment) getItem(position)).getThumbnail());
        holder.icon.setOnClickListener(this);
        holder.icon.setOnLongClickListener(this);
        // Both the icon and the container carry the position tag, because either can be
        // long-pressed and the delete listener reads the tag.
        holder.container.setOnLongClickListener(this);
        holder.container.setTag(position);
        holder.icon.setTag(position);

        // formatDuration treats the value from prepareDuration as milliseconds; progress is read
        // again on every refresh tick.
        int progress = ((AudioAttachment) getItem(position)).prepareDuration(getContext());
        holder.durationView.setText(formatDuration(progress));

        holder.progressBar.setProgress(((AudioAttachment) getItem(position)).getProgress());

        return convertView;
    }

	@Override
	public void onClick(View view) {
		AudioAttachment item = (AudioAttachment) getItem((Integer) view.getTag());

		// Any running ticker is stopped first, so at most one exists. A stopped item then starts
		// after all others are stopped; a playing item is just stopped.
		stopPlayback();

		if (!item.isPlaying()) {

			for (int index=0; index < items.size(); ++index) {
				AudioAttachment audioitem = (AudioAttachment) items.get(index);

				audioitem.stop();
			}

			playing = true;
			playbackThread = new Thread(this);
			playbackThread.start();
			item.play(getContext());
		} else {
			item.stop();
		}

		// Redraws at once so the new play state shows before the first tick.
		notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(View view) {

		if (editMode) {

			DialogHelper.showDoubleButtonDialog("是否删除该语音", null, "删除", new VoiceDeleteListener(this, view), "取消", new VoiceCancelListener(this),
					getContext());
		}

		// Always consumes the long press, even outside edit mode, so no click follows it.
		return true;
	}

	// refreshes the list twice a second while playback is running
	@Override
	public void run() {
		while (playing) {

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.e("SoundAttachment Adapter", "Thread Exception : " + e.toString());
				return;
			}

			Message message = refreshHandler.obtainMessage();
			refreshHandler.sendMessage(message);
		}
	}

}
