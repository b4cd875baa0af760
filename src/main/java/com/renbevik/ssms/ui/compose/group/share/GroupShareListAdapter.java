/*
 * Binds each GroupShare to a list row. A row gets an optional header label from indexLabels keyed
 * by position, a thumbnail, the file name, the uploader's contact name, the create time, and a
 * button whose text depends on whether the share file is already on disk. A thumbnail comes from a
 * local file through AsyncImageLoader when that file exists, and otherwise from Universal Image
 * Loader behind type placeholders. Click handlers are rebuilt on every bind.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.group.GroupFileManager;
import com.renbevik.ssms.group.GroupShare;
import com.renbevik.ssms.h.packet.ContentType;
import com.renbevik.ssms.ui.favourite.AsyncImageLoader;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupShareListAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions videoOptions;

	private AsyncImageLoader thumbnailCache;
	
	String sourceName;
	
	private ArrayList items;
	
	/**
	 * Maps row position to header text; a row whose position is a key shows the header, and a null
	 * map shows none. Lookups box the int position, so the keys must be Integer.
	 */
	private HashMap indexLabels;
	
	Context context;
	
	public GroupShareListAdapter(Context context, ArrayList items, String sourceName) {
		super(context, 0, items);
		this.inflater = LayoutInflater.from(context);
		
		this.items = items;
		
		this.sourceName = sourceName;
		
		this.context = context;
		
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mx_group_share_type_image)
		.showImageForEmptyUri(R.drawable.mx_group_share_type_image)
		.cacheInMemory(true)
		.build();
		
		videoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mx_group_share_type_video)
		.showImageForEmptyUri(R.drawable.mx_group_share_type_video)
		.cacheInMemory(true)
		.build();
		
		thumbnailCache = new AsyncImageLoader();
	}
	
	public void setIndexLabels(HashMap indexLabels){
		this.indexLabels = indexLabels;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ShareViewHolder holder = null;
		
		// Rows are recycled: a row is inflated and its views cached in a ShareViewHolder tag only
		// when no convertView is passed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mx_group_share_list_item, parent, false);
			holder = new ShareViewHolder(this);
			holder.rootView = convertView.findViewById(R.id.mx_group_share_list_item_content_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.mx_group_share_list_item_index_tv);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.mx_group_share_list_item_icon_iv);
			holder.timeView = (TextView) convertView.findViewById(R.id.mx_group_share_list_item_name_tv);
			holder.sizeView = (TextView) convertView.findViewById(R.id.mx_group_share_list_item_from_tv);
			holder.statusView = (TextView) convertView.findViewById(R.id.mx_group_share_list_item_time_tv);
			holder.actionButton = (Button) convertView.findViewById(R.id.mx_group_share_list_item_btn);

			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}

		GroupShare item = (GroupShare) items.get(position);

		if(indexLabels != null 
				&& indexLabels.containsKey(position)){
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText((CharSequence)indexLabels.get(position));
		}else{
			holder.titleView.setVisibility(View.GONE);
		}
		
		// The download state checks the share file, while the thumbnail comes from a separate
		// image path for the same fileId.
		boolean isDownloaded = FileUtils.isLocalFileExists(GroupFileManager.getSharePath(item.fileId));
		
		String filePath = GroupFileManager.getImagePath(item.fileId);
		
		// The avatar view is tagged with its current item's thumbnail path on every bind, so a
		// recycled view never keeps an older row's path.
		holder.avatarView.setTag(filePath);
		
		if(!FileUtils.isLocalFileExists(filePath)){
			// With no local thumbnail, images and videos load a small remote version behind their
			// own placeholder, and every other type shows the file icon.
			if(item.getTypeOrdinal() == ContentType.IMAGE.ordinal()){
				imageLoader.displayImage(FileUtils.getImageUrl(item.fileId) + "&type=small", 
						holder.avatarView, imageOptions,new GroupShareImageListener(this));
			}else if(item.getTypeOrdinal() == ContentType.VIDEO.ordinal()){
				imageLoader.displayImage(FileUtils.getImageUrl(item.fileId) + "&type=small", 
						holder.avatarView, videoOptions,new ShareImageListener(this));
			}else{
				holder.avatarView.setImageResource(R.drawable.mx_group_share_type_file);
			}
		}
		else{
			Bitmap bitmap = thumbnailCache.loadBitmap(filePath,new ShareImageTagCallback(this, holder.avatarView));
			// A non-null return is shown at once; otherwise the row gets the video icon for videos
			// and the image icon for every other type.
			if (bitmap != null)
				holder.avatarView.setImageBitmap(bitmap);
			else{
				holder.avatarView
						.setImageResource(item.getTypeOrdinal() == ContentType.VIDEO.ordinal() ? 
								R.drawable.mx_group_share_type_video : R.drawable.mx_group_share_type_image);
			}
		}
		
		holder.timeView.setText(item.fileName);
		holder.sizeView.setText(ContactUtils2.getContactName(item.uploader));
		holder.statusView.setText(item.createTime);

		if(isDownloaded){
			holder.actionButton.setText("查看");
		}else{
			holder.actionButton.setText("下载");
		}
		
		// New listeners are built on each bind with the current item, so a recycled row always
		// acts on the share it now shows.
		holder.actionButton.setOnClickListener(new ShareOpenClickListener(this, item));
		holder.rootView.setOnClickListener(new ShareOpenClickListenerDup(this, item));
		holder.rootView.setLongClickable(true);
		
		return convertView;
	}
}
