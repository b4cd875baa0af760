/*
 * Supplies the rows of a two-row list of picture or video attachment options. The constructor
 * picks a label array and three icon bitmaps by type. getView inflates a row or reuses one and
 * sets its text from labels.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbevik.ssms.R;

class AttachmentTypeAdapter extends BaseAdapter
{
	
	private LayoutInflater inflater;
	String[] labels;
	Bitmap[] icons = new Bitmap[3];

	/**
	 * Type 1 loads the picture labels and icons and type 2 the video ones. Any other type leaves
	 * labels null, so getView throws a NullPointerException.
	 */
	public AttachmentTypeAdapter(Context context, int type)
	{
		if (type == 1)
		{
			labels = context.getResources().getStringArray(R.array.picture_attachment);
			icons[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_camera);
			icons[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_gallery);
			icons[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_gallery);
		}
		else if (type == 2)
		{
			labels = context.getResources().getStringArray(R.array.video_attachment);
			icons[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_camera_record);
			icons[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_video_player);
			icons[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_video_player);
		}

		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The count is fixed at two whatever the type, so getView reads only labels[0] and labels[1].
	 */
	public int getCount()
	{
		return 2;
	}

	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * A recycled row keeps its FileItemHolder in the view tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FileItemHolder holder;
		if (convertView == null)
		{
			convertView = this.inflater.inflate(R.layout.mx_filechoose_item, null);
			holder = new FileItemHolder();
			holder.nameView = ((TextView)convertView.findViewById(R.id.filechoose_item_tv));
			convertView.setTag(holder);
		}
		else
		{
			holder = (FileItemHolder)convertView.getTag();
		}
		holder.nameView.setText(this.labels[position]);
		return convertView;
	}
}
