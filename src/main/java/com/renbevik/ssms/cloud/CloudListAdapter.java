package com.renbevik.ssms.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.favourite.holder.AudioItemHolder;
import com.renbevik.ssms.favourite.holder.ImageItemHolder;
import com.renbevik.ssms.favourite.holder.PhotoItemHolder;
import com.renbevik.ssms.favourite.holder.TextItemHolder;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows cloud items in four row layouts. The holder fields point at the row that getView bound
 * last, so the bind methods are valid only when getView calls them for that same row.
 */
public class CloudListAdapter extends ArrayAdapter {
	/**
	 * getView reassigns these holders on every call. Each bind method reads one of them instead of
	 * taking a holder argument.
	 */
	private ImageItemHolder videoHolder;
	private TextItemHolder textHolder;
	private AudioItemHolder audioHolder;
	private PhotoItemHolder imageHolder;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Logger log = new Logger("CloudListAdapter", true);
	private DisplayImageOptions displayOptions;

	private Context context;
	private boolean editMode = false;
	private HashMap holderCache;
	private LayoutInflater inflater;
	private ArrayList items;

	/**
	 * The values index ListView's recycler, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	private final int TYPE_TEXT = 0;
	private final int TYPE_IMAGE = 1;
	private final int TYPE_AUDIO = 2;
	private final int TYPE_VIDEO = 3;

	public CloudListAdapter(final Context context, ArrayList items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		holderCache = new HashMap();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mh_favourite_default_photo)
				.showImageForEmptyUri(R.drawable.mh_favourite_default_photo).cacheInMemory(true).build();
	}

	/**
	 * Reads textHolder, so getView must set it for this row before calling this method.
	 */
	private void bindTextItem(final CloudItem item, final int position) {
		log.debug(new StringBuilder().append("getTextView").append(position)
				.toString());

		loadPortrait(item, textHolder.portraitView);
		// The time text is built from getSender(), the same value MessageTimeComparator sorts on.
		textHolder.timeView.setText(SmileyUtils.formatDateTime(item.getSender()));
		// Locked items are titled by group with a member count. Other items use the mass name.
		// Both are looked up by item id.
		textHolder.nameView.setText(item.isLocked() ? GroupManager
				.getGroupTitleWithCount(item.getId()) : ContactUtils2
				.getMassName(item.getId()));
		textHolder.contentTextView.setText(SmileyUtils.getSmileySpannable(
				getContext(), item.getPreview()));

		// Both branches set every visibility because a recycled row still holds the previous
		// item's state. INVISIBLE keeps the portrait's space, so the checkbox sits where the
		// portrait was.
		if (editMode) {
			textHolder.checkBox.setVisibility(View.VISIBLE);
			textHolder.portraitView.setVisibility(View.INVISIBLE);
			textHolder.checkBox.setChecked(item.isSelected());
		} else {
			textHolder.checkBox.setVisibility(View.INVISIBLE);
			textHolder.portraitView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each bind replaces the tag with this item's id, so a recycled portrait view always carries
	 * the id of the item it was last bound to.
	 */
	private void loadPortrait(CloudItem item, ImageView target) {
		String targetTag = item.getId();
		target.setTag(targetTag);
		PortraitUtils.showPortrait(context, targetTag, item.isLocked(),
				R.drawable.mx_default_portrait_60, target);
	}

	private void bindImageItem(CloudItem item, int position) {
		log.debug(new StringBuilder().append("getImageView").append(position)
				.toString());

		PhotoItemHolder h = imageHolder;

		h.timeView.setText(SmileyUtils.formatDateTime(item.getSender()));
		ImageView portraitView = h.portraitView;

		loadPortrait(item, portraitView);

		h.nameView.setText(item.isLocked() ? 
				GroupManager.getGroupTitleWithCount(item.getId())
		: ContactUtils2.getMassName(item.getId()));

		ImageView targetImageView = h.contentImageView;
		// Only image rows tag their content view. Video rows leave the tag as it was.
		targetImageView.setTag(item.getPreview());

		String url = ApiUrls.getFileUrl(item.getPreview(),
				MediaType.IMAGE);

		// The listener's callback does nothing, so only the loader itself updates the view.
		imageLoader.displayImage(url, targetImageView, displayOptions, new ImageLoadListener(this));

		if (editMode) {
			h.checkBox.setVisibility(View.VISIBLE);
			h.portraitView.setVisibility(View.INVISIBLE);

			h.checkBox
			.setChecked(item.isSelected());
		} else {
			h.checkBox.setVisibility(View.INVISIBLE);
			h.portraitView.setVisibility(View.VISIBLE);
		}
	}

	private void bindAudioItem(CloudItem item, int position) {
		AudioItemHolder h = audioHolder;

		h.timeView.setText(SmileyUtils.formatDateTime(item.getSender()));

		ImageView portraitView = h.portraitView;
		loadPortrait(item, portraitView);	

		String nameStr = item.isLocked() ? 
				GroupManager.getGroupTitleWithCount(item.getId())
		: ContactUtils2.getMassName(item.getId());
		h.nameView.setText(nameStr);
		// Cloud audio rows never show a duration.
		h.durationView.setVisibility(View.INVISIBLE);

		if(editMode){
			h.checkBox.setVisibility(View.VISIBLE);
			h.portraitView.setVisibility(View.INVISIBLE);

			h.checkBox
			.setChecked(item.isSelected());
		} else {
			h.checkBox.setVisibility(View.INVISIBLE);
			h.portraitView.setVisibility(View.VISIBLE);
		}
	}

	private void bindVideoItem(CloudItem item, int position) {
		ImageItemHolder h = videoHolder;

		h.timeView.setText(SmileyUtils.formatDateTime(item.getSender()));

		ImageView portraitView = h.portraitView;
		loadPortrait(item, portraitView);

		h.nameView.setText(item.isLocked() ? GroupManager
				.getGroupTitleWithCount(item.getId()) : ContactUtils2
				.getMassName(item.getId()));

		ImageView targetImageView = h.contentImageView;

		String url = ApiUrls.getFileUrl(item.getPreview(), MediaType.VIDEO);

		imageLoader.displayImage(url, targetImageView, displayOptions, new VideoLoadListener(this));	

		if (editMode) {
			h.checkBox.setVisibility(View.VISIBLE);
			h.portraitView.setVisibility(View.INVISIBLE);

			h.checkBox
			.setChecked(item.isSelected());
		} else {
			h.checkBox.setVisibility(View.INVISIBLE);
			h.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the flag changes here. Rows already on screen keep their look until the list is
	 * redrawn, for example through notifyDataSetChanged().
	 */
	public void setEditMode(boolean b) {
		editMode = b;
	}

	/**
	 * Maps the int stored by the item to a row type by comparing it with MessageType ordinals. Any
	 * other value falls through to TYPE_TEXT.
	 */
	@Override
	public int getItemViewType(int position) {
		CloudItem item = (CloudItem) items.get(position);
		if (item.getType() == MessageType.TEXT.ordinal())
			return TYPE_TEXT;
		if (item.getType() == MessageType.IMAGE.ordinal())
			return TYPE_IMAGE;
		if (item.getType() == MessageType.AUDIO.ordinal())
			return TYPE_AUDIO;
		if (item.getType() == MessageType.VIDEO.ordinal())
			return TYPE_VIDEO;

		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants.
		return 4;
	}

	/**
	 * ListView only passes back a convertView of the same view type, so the tag cast in the reuse
	 * branch matches the holder class.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		long start = System.nanoTime();
		long temp = System.nanoTime();
		CloudItem item = (CloudItem) items.get(position);
		int type = getItemViewType(position);

		if (convertView == null){
			switch (type) {
			case TYPE_TEXT:
				convertView = inflater.inflate(R.layout.mx_favourite_item_text, parent, false);
				textHolder = new TextItemHolder();
				textHolder.bindViews(convertView);
				convertView.setTag(textHolder);
				break;
			case TYPE_IMAGE:
				convertView = inflater.inflate(R.layout.mx_favourite_item_image, parent, false);
				imageHolder = new PhotoItemHolder();
				imageHolder.bindViews(convertView);
				convertView.setTag(imageHolder);
				break;
			case TYPE_AUDIO:
				convertView = inflater.inflate(R.layout.mx_favourite_item_audio, parent, false);
				audioHolder = new AudioItemHolder();
				audioHolder.bindViews(convertView);						   
				convertView.setTag(audioHolder);
				break;
			case TYPE_VIDEO:
				convertView = inflater.inflate(R.layout.mx_favourite_item_video, parent, false);
				videoHolder = new ImageItemHolder();
				videoHolder.bindViews(convertView);			    
				convertView.setTag(videoHolder);
				break;
			}
		}else{
			switch (type) {
			case TYPE_TEXT:
				textHolder = (TextItemHolder) convertView.getTag();
				break;
			case TYPE_IMAGE:
				imageHolder = (PhotoItemHolder) convertView.getTag();
				break;
			case TYPE_AUDIO:
				audioHolder = (AudioItemHolder) convertView.getTag();
				break;
			case TYPE_VIDEO:
				videoHolder = (ImageItemHolder) convertView.getTag();
				break;
			}
		}
		

		// Binding runs after the holder field for this type is set from either branch above.
		switch (type) {
		case TYPE_TEXT:
			bindTextItem(item, position);
			break;
		case TYPE_IMAGE:
			bindImageItem(item, position);
			break;
		case TYPE_AUDIO:
			bindAudioItem(item, position);
			break;
		case TYPE_VIDEO:
			bindVideoItem(item, position);
			break;
		}
		
		long stop = System.nanoTime();
		// Converts nanoseconds to microseconds. For example, 2,500,000 ns is logged as 2500.
		log.debug("timestats22:position:" + position + ","
				+ "i:" + (stop - start) / 1000);

		return convertView;
	}
}
