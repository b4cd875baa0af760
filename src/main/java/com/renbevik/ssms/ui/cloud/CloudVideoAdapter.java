/*
 * Adapter for the cloud video screen that reads its rows straight from the activity's items list.
 * It loads each thumbnail through the activity's image loader using the activity's display
 * options. Every row shows a play icon, and in selection mode a checkbox and a pressed overlay
 * mark the items whose isSelected flag is set. getItem returns null, so positions index
 * activity.items directly.
 */
package com.renbevik.ssms.ui.cloud;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.cloud.ApiUrls;

public class CloudVideoAdapter extends BaseAdapter
{
	final CloudVideoActivity activity;

	public CloudVideoAdapter(CloudVideoActivity activity)
	{
		super();
		this.activity = activity;
	}

	private boolean selectionMode = false;

	public void setSelectionMode(boolean flag)
	{
		this.selectionMode = flag;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows.
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		if (convertView == null)
		{
			// The row is inflated against the parent without being attached, so the parent's
			// layout params apply.
			v = activity.getLayoutInflater().inflate(R.layout.mh_cloud_media_item, parent, false);
		}
		else
		{
			v = convertView;
		}
		ImageView thumbIV = (ImageView) v.findViewById(R.id.cloud_item_thumb_iv);

		ImageView play = (ImageView) v.findViewById(R.id.cloud_item_play);
		play.setVisibility(View.VISIBLE);

		ImageView clickIV = (ImageView) v.findViewById(R.id.cloud_item_click_iv);
		ApiUrls item = (ApiUrls) activity.items.get(position);
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.cloud_item_checkbox);
		// The checkbox and overlay are reset on every bind because recycled rows keep their
		// previous state.
		if (selectionMode)
		{
			checkBox.setVisibility(View.VISIBLE);
			if (item.isSelected())
			{
				checkBox.setChecked(true);
				clickIV.setImageResource(R.drawable.mh_settings_item_bg_press);
			}
			else
			{
				checkBox.setChecked(false);
				clickIV.setImageResource(R.drawable.mh_settings_item_bg_selector);
			}
		}
		else
		{
			checkBox.setVisibility(View.INVISIBLE);
			clickIV.setImageResource(R.drawable.mh_settings_item_bg_selector);
		}
		// The URL is built from the item id and the activity's mediaType. The listener passed in
		// keeps a reference to this adapter.
		String url = ApiUrls.getThumbnailItemUrl(item.getId(), activity.mediaType);
		activity.imageLoader.displayImage(url, thumbIV, activity.displayOptions, new VideoThumbLoadListener(this));
		return v;
	}
}
