/*
 * Supplies a two-row list of attachment choices whose labels come from a string array resource
 * chosen by mode: 1 for pictures, 2 for videos. The constructor loads the labels, two bitmaps and
 * an inflater, and getView then fills rows, reusing them through a holder stored in each row's
 * tag.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;

class AttachmentAdapter extends BaseAdapter {

	/**
	 * Slot 0 holds the capture icon and slot 1 the library or player icon; with a mode other than
	 * 1 or 2 both stay null.
	 */
	Bitmap icons[] = new Bitmap[2];
	String[] labels;

	public AttachmentAdapter(Context context, int mode) {
		if (mode == 1) {
			labels = context.getResources().getStringArray(
					R.array.picture_attachment);
			icons[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher_camera);
			icons[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher_gallery);
		} else if (mode == 2) {
			labels = context.getResources().getStringArray(R.array.video_attachment);
			icons[0] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher_camera_record);
			icons[1] = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_launcher_video_player);
		}
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	@Override
	public int getCount() {
		// Fixed at two, so the labels array from either resource must have at least two entries or
		// getView indexes past its end.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item, so callers get an Integer index, not a label.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttachmentViewHolder holder;
		// A new row is inflated only when no recycled view is passed; the holder keeps the label
		// view so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mx_filechoose_item, null);
			holder = new AttachmentViewHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.filechoose_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (AttachmentViewHolder) convertView.getTag();
		}
		holder.label.setText(labels[position]);
		return convertView;
	}

}
