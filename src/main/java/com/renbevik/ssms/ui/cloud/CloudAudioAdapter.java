package com.renbevik.ssms.ui.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.cloud.AsyncFileLoader;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.ui.favourite.AudioViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CloudAudioAdapter extends ArrayAdapter {
    /**
     * When true, rows show checkboxes instead of durations. setCheckable only sets this flag, so a
     * row changes only when getView runs for it again.
     */
    boolean checkable = false;
    Context context;
    /**
     * The super constructor gets no items, so getCount reads this list instead, and a null list
     * counts as zero rows.
     */
    List items;
    AsyncFileLoader selection;
    MediaType mediaType;

    public CloudAudioAdapter(Context context, ArrayList items, MediaType mediaType) {
        // Resource id 0 is passed because getView inflates the row layout itself.
        super(context, 0);
        this.context = context;
        this.items = items;
        selection = new AsyncFileLoader();
        this.mediaType = mediaType;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ApiUrls item = (ApiUrls) items.get(position);
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mh_cloud_media_audio_item, null);
            holder = new ItemViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.thumb_tv);
            holder.durationView = (TextView) convertView.findViewById(R.id.cloud_audio_total_time_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cloud_item_checkbox);
            holder.statusView = (ImageView) convertView.findViewById(R.id.cloud_audio_status_iv);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cloud_audio_play_progress_pb);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // The key is reassigned on every bind, including for reused rows, so it always names the
        // item the row shows now.
        holder.key = item.getId();

        if (checkable) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.GONE);
            // Both states are set explicitly, because a reused row still carries the previous
            // item's check state.
            if (item.isSelected()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // A duration of zero or less hides the text with INVISIBLE rather than GONE, so the
            // row keeps its layout.
            if (item.getDuration() > 0) {
                String duration = AudioViewHolder.formatDuration(item.getDuration());
                holder.durationView.setText(duration);
                holder.durationView.setVisibility(View.VISIBLE);
            } else {
                holder.durationView.setVisibility(View.INVISIBLE);
            }
        }

        if (item.isPlaying()) {
            holder.statusView.setImageResource(R.drawable.mx_favourite_item_audio_stop);
        } else {
            holder.statusView.setImageResource(R.drawable.mx_favourite_item_audio_play);
            // Progress is cleared for items that are not playing, so a reused row does not show
            // another item's progress.
            holder.progressBar.setProgress(0);
        }

        // Shows the part of the name between the first "-" and the last ":"
        int displayFromPos = item.getThumbnailUrl().indexOf("-") > 0 ? item.getThumbnailUrl().indexOf("-") + 1 : 0;
        // If the URL has no ":" after index 0, the name runs to the end. A "-" at index 0 is not
        // skipped, because the check needs an index above 0.
        int displayToPos = item.getThumbnailUrl().lastIndexOf(":") > 0 ? item.getThumbnailUrl().lastIndexOf(":") : item.getThumbnailUrl().length();
        String nameShow;

        // Dots become dashes. For example, "a-rec.01:5" gives a start of 2 and an end of 8, so
        // "rec.01" is taken and shown as "rec-01".
        nameShow = item.getThumbnailUrl().substring(displayFromPos, displayToPos).replaceAll("[.]", "-");
        holder.nameView.setText(nameShow);

        return convertView;
    }
}
