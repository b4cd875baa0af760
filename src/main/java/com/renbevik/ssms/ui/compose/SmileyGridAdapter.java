/*
 * Feeds a smiley picker grid. Each cell is a square ImageView showing one drawable from smileyIds,
 * and the last cell is the delete button.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

public class SmileyGridAdapter extends BaseAdapter
{
	/**
	 * Loaded once at class initialisation from the application instance, so SSMSApplication must
	 * exist before this class is first used.
	 */
	public static final String[] smileyText = SSMSApplication.getInstance().getResources().getStringArray(R.array.smiley_text);
	/**
	 * Twenty smiley drawables followed by the delete button, 21 cells in all. getCount follows
	 * this array's length.
	 */
	int[] smileyIds = { R.drawable.e056, R.drawable.e057, R.drawable.e105,
			R.drawable.e058, R.drawable.e405, R.drawable.e416, R.drawable.e411,
			R.drawable.e415, R.drawable.e418, R.drawable.e414, R.drawable.e107,
			R.drawable.e022, R.drawable.e402, R.drawable.e40c,
			R.drawable.e409, R.drawable.e407, R.drawable.e40d,
			R.drawable.e023, R.drawable.e40e, R.drawable.e403,
			R.drawable.mh_compose_expression_delete_btn};

	Context context;

	public SmileyGridAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return smileyIds.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Items carry no data objects or ids, so a cell is identified only by its position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView iconView;

		if (convertView == null)
		{
			iconView = new ImageView(context);
			int height = context.getResources().getDimensionPixelSize(R.dimen.smile_height);
			iconView.setLayoutParams(new AbsListView.LayoutParams(height, height));
			iconView.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置缩放方式，但是不会变形
			int padding = context.getResources().getDimensionPixelSize(R.dimen.smile_padding);
			iconView.setPadding(padding, padding, padding, padding);
		}
		else
		{
			iconView = (ImageView) convertView;
		}
		// The bitmap is decoded again on every bind, for new and recycled cells alike.
		iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), smileyIds[position]));
		return iconView;
	}
}
