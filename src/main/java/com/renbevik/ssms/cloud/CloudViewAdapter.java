/*
 * List adapter for the messages of one cloud item, shown inside CloudViewActivity. getItemViewType
 * maps each ChatMessage type to one of four row layouts. getView inflates or reuses a
 * VideoViewHolder for that type and stores it in the matching holder field, and the bind method
 * for the type fills the row from that field. Images and videos are loaded by ImageLoader from
 * URLs built with ApiUrls.getFileUrl, and audio rows show a play or stop icon. getImageItems
 * supplies the image list and the start index for a chosen image.
 */
package com.renbevik.ssms.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.holder.VideoViewHolder;
import com.renbevik.ssms.ui.cloud.CloudViewActivity;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public class CloudViewAdapter extends ArrayAdapter {
	private final int textType = 0;
	private final int imageType = 1;
	private final int audioType = 2;
	private final int videoType = 3;
	/**
	 * Set by getImageItems to the number of image messages before the chosen one.
	 */
	int imageIndex;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Per-type holders that are valid only for the row currently in getView; the bind methods read
	 * them, so they must run after getView assigns them.
	 */
	private VideoViewHolder textHolder;
	private VideoViewHolder videoHolder;
	private VideoViewHolder imageHolder;
	private VideoViewHolder audioHolder;

	private DisplayImageOptions videoOptions;
	Context context;
	CloudViewActivity activity;
	private LayoutInflater inflater;
	private DisplayImageOptions photoOptions;
	private ArrayList items;

	public CloudViewAdapter(Context context, ArrayList list) {
		super(context, 0, list);
		this.imageIndex = 0;
		this.context = context;
		// The context must be a CloudViewActivity, otherwise this cast throws ClassCastException.
		activity = (CloudViewActivity) context;
		items = list;
		inflater = LayoutInflater.from(context);
		photoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mh_favourite_default_photo)
				.showImageForEmptyUri(R.drawable.mh_favourite_default_photo).cacheInMemory(true).build();
		videoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mh_default_cloud_video)
				.showImageForEmptyUri(R.drawable.mh_default_cloud_video).cacheInMemory(true).build();
	}

	/**
	 * A downloaded message shows the stop icon. Otherwise the row shows the play icon and its
	 * progress is reset to 0, so a reused row doesn't keep another row's progress.
	 */
	private void bindAudio(ChatMessage item, final int position) {
		this.audioHolder.contentView.setVisibility(View.GONE);
		if (item.hasDownloaded)
			audioHolder.contentImageView
					.setImageResource(R.drawable.mx_favourite_item_audio_stop);
		else {
			audioHolder.contentImageView
					.setImageResource(R.drawable.mx_favourite_item_audio_play);
			audioHolder.progressBar.setProgress(0);
		}
		this.audioHolder.displayText = item.body;
		audioHolder.timeView.setText(item.timestamp);
		audioHolder.nameView.setText(getDisplayName(item));

		audioHolder.contentImageView
				.setOnClickListener(new ItemClickListener(this, item, position));

	}

	private void bindText(ChatMessage item) {
		textHolder.nameView.setText(getDisplayName(item));
		textHolder.contentView.setText(item.body);
		textHolder.timeView.setText(item.timestamp);
	}

	private void bindImage(ChatMessage item) {
		imageHolder.nameView.setText(getDisplayName(item));
		imageHolder.timeView.setText(item.timestamp);
		ImageView image = imageHolder.contentImageView;
		// The message body becomes a file URL for the IMAGE type; photoOptions supplies the
		// placeholder and memory caching.
		String url = ApiUrls.getFileUrl(item.body, MediaType.IMAGE);
		imageLoader.displayImage(url, image, photoOptions, new EmptyImageListener(this));
		imageHolder.contentImageView
				.setOnClickListener(new ImageClickListener(this, item));
	}

	private void bindVideo(ChatMessage item) {
		videoHolder.nameView.setText(getDisplayName(item));
		videoHolder.timeView.setText(item.timestamp);
		ImageView image = videoHolder.contentImageView;
		String url = ApiUrls.getFileUrl(item.body, MediaType.VIDEO);
		imageLoader.displayImage(url, image, videoOptions, new VideoImageListener(this));
		videoHolder.contentImageView
				.setOnClickListener(new CloudItemClickListener(this, item));
	}

	// collects the image messages and sets imageIndex to the position of the given one among them
	final ArrayList getImageItems(ChatMessage chatmessage) {
		// Reset first, because the field still holds the previous call's value.
		imageIndex = 0;
		ArrayList Images = new ArrayList();
		boolean flag = false;
		for (Iterator iterator1 = items.iterator(); iterator1.hasNext();) {
			ChatMessage item = (ChatMessage) iterator1.next();
			if (item.type == MessageType.IMAGE.ordinal()) {
				// A match means the same String object (==) as the chosen body; with no match,
				// imageIndex ends as the total image count. Example: text, imgA, imgB, imgC with
				// imgB chosen gives three items and imageIndex 1.
				if (chatmessage.body == item.body)
					flag = true;
				else if (!flag)
					imageIndex++;
				Images.add(item);
			}
		}

		return Images;
	}

	public String getDisplayName(ChatMessage item) {
		String display;
		// Own messages are looked up by the account's user id and others by their sender; both get
		// a name through getContactName.
		if (item.from.equals(SMMSManager.instance.getAccountStore()
				.getUserId()))
			display = ContactUtils2.getContactName(SMMSManager.instance
					.getAccountStore().getUserId());
		else
			display = ContactUtils2.getContactName(item.from);
		return display;
	}

	public int getItemViewType(int position) {
		ChatMessage item = (ChatMessage) items.get(position);
		int type;
		// Unknown types fall back to the text layout, so every position gets a type from 0 to 3.
		if (item.type == MessageType.TEXT.ordinal())
			type = textType;
		else if (item.type == MessageType.IMAGE.ordinal())
			type = imageType;
		else if (item.type == MessageType.AUDIO.ordinal())
			type = audioType;
		else if (item.type == MessageType.VIDEO.ordinal())
			type = videoType;
		else
			type = textType;
		return type;
	}

	/**
	 * Must be greater than the largest type code, 3, because the list only accepts type codes from
	 * 0 to count minus 1.
	 */
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * A recycled view is handed back only for a row of the same type, so the holder cast from its
	 * tag matches that type.
	 */
	public View getView(int position, View convertView, ViewGroup group) {
		ChatMessage item = (ChatMessage) items.get(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case textType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_text, group, false);
				textHolder = new VideoViewHolder();
				textHolder.bindViews(convertView);
				convertView.setTag(textHolder);
				break;
			case imageType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_image, group, false);
				imageHolder = new VideoViewHolder();
				imageHolder.bindViews(convertView);
				convertView.setTag(imageHolder);
				break;
			case audioType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_audio, group, false);
				audioHolder = new VideoViewHolder();
				audioHolder.bindViews(convertView);
				convertView.setTag(audioHolder);
				break;
			case videoType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_video, group, false);
				videoHolder = new VideoViewHolder();
				videoHolder.bindViews(convertView);
				convertView.setTag(videoHolder);
				break;
			}
		} else {
			switch (type) {
			case textType:
				textHolder = (VideoViewHolder) convertView.getTag();
				break;
			case imageType:
				imageHolder = (VideoViewHolder) convertView.getTag();
				break;
			case audioType:
				audioHolder = (VideoViewHolder) convertView.getTag();
				break;
			case videoType:
				videoHolder = (VideoViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case textType:
			bindText(item);
			break;
		case imageType:
			bindImage(item);
			break;
		case audioType:
			bindAudio(item, position);
			break;
		case videoType:
			bindVideo(item);
			break;
		}
		return convertView;
	}
}
