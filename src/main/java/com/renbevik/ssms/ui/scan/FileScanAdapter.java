package com.renbevik.ssms.ui.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.note.attachment.ImageAttachment;

/**
 * Thumbnails of the scanned pages, each with a delete button whose tag is its page; the owner's
 * onClick asks before deleting it.
 */
class FileScanAdapter extends BaseAdapter {

	private final Context context;
	final FileScanActivity owner;

	FileScanAdapter(Context context, FileScanActivity owner) {
		this.context = context;
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.scannedPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.scannedPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mx_file_scan_gv_item, parent, false);
		}
		ImageAttachment page = (ImageAttachment) getItem(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.mx_file_scan_gv_item_iv);
		// Square thumbnails, 80dp a side.
		int size = (int) (80 * context.getResources().getDisplayMetrics().density);
		image.setImageBitmap(page.getThumbnail(size));
		View delete = convertView.findViewById(R.id.mx_file_scan_gv_item_delete_iv);
		delete.setTag(page);
		delete.setOnClickListener(owner);
		return convertView;
	}
}
