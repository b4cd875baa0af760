/*
 * Builds group ad list rows from the activity's groupAds list, reusing row views through
 * GroupAdViewHolder and loading each ad's small picture asynchronously with Universal Image
 * Loader. The ArrayAdapter's own storage stays empty; counts and items come from the activity, so
 * the rows change only when groupAds changes.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.group.StringBean;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

class GroupAdListAdapter extends ArrayAdapter<String> {

	final GroupAdListActivity activity;
	
	public GroupAdListAdapter(GroupAdListActivity activity, Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.activity = activity;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One option set shared by all rows: the placeholder shows while loading and for an empty URI,
	 * and decoded images are kept in memory.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mx_group_share_type_image).showImageForEmptyUri(R.drawable.mx_group_share_type_image).cacheInMemory(true)
			.build();

	@Override
	public int getCount() {
		// Counts activity.groupAds rather than the ArrayAdapter's storage, which the constructor
		// leaves empty.
		return activity.groupAds.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupAdViewHolder holder = null;
		// A row is inflated only when there is none to recycle; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.mx_group_ad_list_item,parent, false);
			holder = new GroupAdViewHolder(activity);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.mx_group_ad_list_item_title_tv);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.mx_group_ad_list_item_time_tv);
			holder.contentImageView = (ImageView) convertView.findViewById(R.id.mx_group_ad_list_item_content_iv);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.mx_group_ad_list_item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupAdViewHolder) convertView.getTag();
		}
		
		// Each entry must be a StringBean. name fills the title, url the time line and extra the
		// content text, while remark names the image to fetch.
		StringBean scroll = (StringBean) activity.groupAds.get(position);
		holder.titleView.setText(scroll.name);
		holder.timeView.setText(scroll.url);
		holder.contentTextView.setText(scroll.extra);
		// Visibility is set in both branches because a recycled row may still show the previous
		// ad's image.
		if (StringUtils.isEmpty(scroll.remark)) {
			holder.contentImageView.setVisibility(View.GONE);
		} else {
			holder.contentImageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(FileUtils.getImageUrl(scroll.remark) + "&type=small", holder.contentImageView,
					displayOptions, new GroupAdListImageCallback(this));
		}
		return convertView;
	}
}
