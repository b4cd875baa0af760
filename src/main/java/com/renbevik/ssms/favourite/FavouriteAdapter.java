/*
 * Feeds a list of favourite messages into a list view, with one of four row layouts per item
 * chosen from the message type. getView picks the row type, then either inflates a row with a new
 * holder or reuses the holder stored as the recycled row's tag. It stores that holder in the
 * matching holder field and calls the bind method for that type, which reads the holder back from
 * that field. Thumbnails for image and video rows are requested from a shared AsyncImageLoader,
 * and a callback fills the view later if the row still shows the same path. While editMode is on,
 * each bound row shows a selection checkbox in place of the portrait.
 */
package com.renbevik.ssms.favourite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.favourite.holder.AudioItemHolder;
import com.renbevik.ssms.favourite.holder.ImageItemHolder;
import com.renbevik.ssms.favourite.holder.PhotoItemHolder;
import com.renbevik.ssms.favourite.holder.TextItemHolder;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.favourite.AsyncImageLoader;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteAdapter extends ArrayAdapter {

	private Context context;

	/**
	 * When true, rows show a checkbox reflecting each item's selected flag instead of the sender
	 * portrait; it is read only when a row is bound.
	 */
	private boolean editMode = false;

	private ArrayList items;
	/**
	 * Single loader shared by the image and video bind methods for thumbnail requests.
	 */
	private AsyncImageLoader favouriteStore;
	private LayoutInflater inflater;
	/**
	 * Holder of the row currently being bound. getView overwrites these fields on every call
	 * before dispatching, so a bind method must only run right after getView has set its field.
	 */
	private TextItemHolder textHolder;
	private AudioItemHolder audioHolder;
	private PhotoItemHolder imageHolder;
	private ImageItemHolder videoHolder;
	private HashMap cache;

	private Logger logger = new Logger("SMMSMessageListAdapter", true);

	/**
	 * Row view types must stay within 0 to getViewTypeCount() - 1, here 0 to 3, so the list view
	 * can recycle rows per type.
	 */
	private final int typeText = 0;
	private final int typeImage = 1;
	private final int typeAudio = 2;
	private final int typeVideo = 3;

	public FavouriteAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		favouriteStore = new AsyncImageLoader();
		inflater = LayoutInflater.from(context);
		cache = new HashMap();
	}

	/**
	 * Fills the text row with the portrait, formatted time, sender name and body, then applies the
	 * edit-mode state. The time string is parsed as a long, so a null or non-numeric time throws
	 * NumberFormatException.
	 */
	private void bindTextItem(FavouriteMessage message, int position) {
		logger.debug("getTextView" + position);
		FavouriteMessage item = message;
		loadPortrait(item, textHolder.portraitView);
		long time = Long.parseLong(item.getTime());
		textHolder.timeView.setText(SmileyUtils.formatDateTime(TimeUtils
				.formatTime(time)));

		// Direction 1 labels the row with a group title from GroupManager for content2; any other
		// direction uses the name ContactUtils2 gives for content2.
		String name = item.getDirection() == 1 ? GroupManager
				.getGroupTitleWithCount(item.getContent2()) : ContactUtils2
				.getMassName(item.getContent2());
		textHolder.nameView.setText(name);

		// Documents fall back to this row too; their text is empty, so they show their file name.
		textHolder.contentTextView.setText(item.getType() == MessageType.FILE.ordinal()
				? SDCardManager.stripPrefix(SDCardManager.getFileName(item.getFilePath()))
				: SmileyUtils.getSmileySpannable(getContext(), item.getText()));
		// The portrait goes INVISIBLE rather than GONE, so it keeps its space in the row while the
		// checkbox is shown.
		if (editMode) {
			textHolder.checkBox.setVisibility(View.VISIBLE);
			textHolder.portraitView.setVisibility(View.INVISIBLE);
			textHolder.checkBox.setChecked(item.getSelected());
		} else {
			textHolder.checkBox.setVisibility(View.INVISIBLE);
			textHolder.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tags the view with the item's content2, then asks PortraitUtils to show the portrait for it,
	 * passing whether direction is 1 and a default portrait resource.
	 */
	private void loadPortrait(FavouriteMessage item, ImageView imageView) {
		String content = item.getContent2();
		imageView.setTag(content);
		PortraitUtils.showPortrait(context, content,
				item.getDirection() == 1, R.drawable.mx_default_portrait_60,
				imageView);
	}

	/**
	 * Binds an image row like the text row, but the content area shows the item's thumbnail.
	 */
	private void bindImageItem(FavouriteMessage message, int position) {
		logger.debug("getImageView" + position);
		FavouriteMessage item = message;
		long time = Long.parseLong(item.getTime());
		imageHolder.timeView.setText(SmileyUtils.formatDateTime(TimeUtils
				.formatTime(time)));

		loadPortrait(item, imageHolder.portraitView);

		String name = item.getDirection() == 1 ? GroupManager
				.getGroupTitleWithCount(item.getContent2()) : ContactUtils2
				.getMassName(item.getContent2());
		imageHolder.nameView.setText(name);

		ImageView imageView = imageHolder.contentImageView;
		String path = item.getThumbPath();
		// Tagging the view with the thumb path before the request lets ListImageCallback drop a
		// late bitmap if this view has since been rebound to another path.
		imageView.setTag(path);

		// A thumbnail appears at once only when the file exists and loadBitmap returns a bitmap;
		// otherwise the placeholder is shown. If the file is missing, nothing is requested and the
		// placeholder stays; if it exists, the callback may replace the placeholder later.
		Bitmap bitmap = null;
		if (FileUtils.fileExists(path)) {
			bitmap = favouriteStore.loadBitmap(path, new ListImageCallback(this,
					imageView, path));

		}
		if (bitmap != null) {
			imageHolder.contentImageView.setImageBitmap(bitmap);
		} else {
			imageHolder.contentImageView.setImageBitmap(BitmapFactory
					.decodeResource(context.getResources(),
							R.drawable.mx_default_decrypt_image));
		}
		if (editMode) {
			imageHolder.checkBox.setVisibility(View.VISIBLE);
			imageHolder.portraitView.setVisibility(View.INVISIBLE);
			imageHolder.checkBox.setChecked(item.getSelected());
		} else {
			imageHolder.checkBox.setVisibility(View.INVISIBLE);
			imageHolder.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds an audio row; the duration is shown as the item's duration number followed by a fixed
	 * unit suffix, so 12 shows as 12 plus the suffix.
	 */
	private void bindAudioItem(FavouriteMessage message, int position) {
		FavouriteMessage item = message;
		long time = Long.parseLong(item.getTime());
		audioHolder.timeView.setText(SmileyUtils.formatDateTime(TimeUtils
				.formatTime(time)));

		loadPortrait(item, audioHolder.portraitView);

		String name = item.getDirection() == 1 ? GroupManager
				.getGroupTitleWithCount(item.getContent2()) : ContactUtils2
				.getMassName(item.getContent2());
		audioHolder.nameView.setText(name);

		audioHolder.durationView.setText(item.getDuration() + "秒");
		if (editMode) {
			audioHolder.checkBox.setVisibility(View.VISIBLE);
			audioHolder.portraitView.setVisibility(View.INVISIBLE);
			audioHolder.checkBox.setChecked(item.getSelected());
		} else {
			audioHolder.checkBox.setVisibility(View.INVISIBLE);
			audioHolder.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds a video row the same way as an image row, but with VideoLoadCallback and a video
	 * placeholder drawable.
	 */
	private void bindVideoItem(FavouriteMessage message, int position) {
		FavouriteMessage item = message;
		long time = Long.parseLong(item.getTime());
		videoHolder.timeView.setText(SmileyUtils.formatDateTime(TimeUtils
				.formatTime(time)));

		loadPortrait(item, videoHolder.portraitView);

		String name = item.getDirection() == 1 ? GroupManager
				.getGroupTitleWithCount(item.getContent2()) : ContactUtils2
				.getMassName(item.getContent2());
		videoHolder.nameView.setText(name);

		ImageView imageView = videoHolder.contentImageView;
		String path = item.getThumbPath();
		imageView.setTag(path);

		Bitmap bitmap = null;
		if (FileUtils.fileExists(path)) {
			bitmap = favouriteStore.loadBitmap(path, new VideoLoadCallback(
					this, imageView, path));
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageBitmap(BitmapFactory.decodeResource(context
					.getResources(), R.drawable.mx_default_decrypt_video));
		}
		if (editMode) {
			videoHolder.checkBox.setVisibility(View.VISIBLE);
			videoHolder.portraitView.setVisibility(View.INVISIBLE);
			videoHolder.checkBox.setChecked(item.getSelected());
		} else {
			videoHolder.checkBox.setVisibility(View.INVISIBLE);
			videoHolder.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only changes the flag; rows already on screen keep their old look until getView binds them
	 * again.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Four layouts, matching the type constants 0 to 3.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Maps the message type ordinal to a row type; any type other than text, image, audio or
	 * video, such as FILE, falls back to the text row.
	 */
	@Override
	public int getItemViewType(int index) {
		FavouriteMessage entry = (FavouriteMessage) items.get(index);
		if (entry.type == MessageType.TEXT.ordinal()) {
			return typeText;
		} else if (entry.type == MessageType.IMAGE.ordinal()) {
			return typeImage;
		} else if (entry.type == MessageType.AUDIO.ordinal()) {
			return typeAudio;
		} else if (entry.type == MessageType.VIDEO.ordinal()) {
			return typeVideo;
		} else {
			return typeText;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Start of a timing measurement; the end-minus-start difference in nanoseconds divided by
		// 1000 is logged in microseconds, so 2,500,000 ns logs 2500.
		long timestats2 = System.nanoTime();
		System.nanoTime();

		FavouriteMessage item = (FavouriteMessage) (items.get(position));
		int type = getItemViewType(position);
		// A new row gets a fresh holder stored as its tag. A recycled row was built for the same
		// view type, so its tag can be cast to that type's holder class.
		if (convertView == null) {
			switch (type) {
			case typeText:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_text, parent, false);
				textHolder = new TextItemHolder();
				textHolder.bindViews(convertView);
				convertView.setTag(textHolder);
				break;
			case typeImage:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_image, parent, false);
				imageHolder = new PhotoItemHolder();
				imageHolder.bindViews(convertView);
				convertView.setTag(imageHolder);
				break;
			case typeAudio:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_audio, parent, false);
				audioHolder = new AudioItemHolder();
				audioHolder.bindViews(convertView);
				convertView.setTag(audioHolder);
				break;
			case typeVideo:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_video, parent, false);
				videoHolder = new ImageItemHolder();
				videoHolder.bindViews(convertView);
				convertView.setTag(videoHolder);
				break;
			}
		} else {
			switch (type) {
			case typeText:
				textHolder = (TextItemHolder) convertView.getTag();
				break;
			case typeImage:
				imageHolder = (PhotoItemHolder) convertView.getTag();
				break;
			case typeAudio:
				audioHolder = (AudioItemHolder) convertView.getTag();
				break;
			case typeVideo:
				videoHolder = (ImageItemHolder) convertView.getTag();
				break;
			}
		}

		// Dispatch must run after the holder field is set above, since each bind method reads the
		// holder from that field.
		switch (type) {
		case typeText:

			bindTextItem(item, position);

			break;
		case typeImage:
			bindImageItem(item, position);
			break;
		case typeAudio:
			bindAudioItem(item, position);
			break;
		case typeVideo:
			bindVideoItem(item, position);
			break;
		}

		long timestats2t = System.nanoTime();
		logger.debug("timestats22:position:" + position + ",i:"
				+ (timestats2t - timestats2) / 1000);

		return convertView;
	}
}
