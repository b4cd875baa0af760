/*
 * Shows a list of favourite messages as detail rows, with one of four layouts per item type, all
 * using VideoViewHolder. getView selects the row type, creates or reuses the holder, stores it in
 * that type's holder field and calls the matching bind method. The bind method fills the row from
 * that field and attaches click listeners for audio playback, image browsing or opening a video.
 * Thumbnails load through one AsyncImageLoader with tag-checking callbacks. collectImages gathers
 * the list's images and records in imageOffset where a given item sits among them.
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

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.holder.VideoViewHolder;
import com.renbevik.ssms.ui.favourite.AsyncImageLoader;
import com.renbevik.ssms.ui.favourite.FavouriteTextActivity;
import com.renbevik.ssms.utils.FileUtils;

import java.util.ArrayList;

public class FavouriteViewAdapter extends ArrayAdapter {

	private ArrayList items;
	private LayoutInflater inflater;
	private VideoViewHolder textHolder;
	private VideoViewHolder audioHolder;
	private VideoViewHolder imageHolder;
	private VideoViewHolder videoHolder;

	private final int typeText = 0;
	private final int typeImage = 1;
	private final int typeAudio = 2;
	private final int typeVideo = 3;

	private AsyncImageLoader mFavouriteStore;

	Context context;
	/**
	 * The constructor casts the context to this type, so the adapter must be built with a
	 * FavouriteTextActivity.
	 */
	FavouriteTextActivity activity;

	public FavouriteViewAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.context = context;
		activity = (FavouriteTextActivity) context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);

		mFavouriteStore = new AsyncImageLoader();
	}

	/**
	 * Text rows show the holder's display name and the body text, with the title in the time view.
	 */
	private void bindTextItem(FavouriteMessage item) {
		textHolder.nameView.setText(textHolder.getDisplayName(item));
		textHolder.contentView.setText(item.getText());
		textHolder.timeView.setText(item.getTitle());
	}

	private void bindAudioItem(FavouriteMessage item, final int position) {
		// Only positive durations are written to contentView; otherwise it is cleared.
		if (item.getDuration() > 0) {
			String duration = audioHolder.formatDuration(item.getDuration());
			audioHolder.contentView.setText(duration);
		} else {
			audioHolder.contentView.setText("");
		}

		// A loaded entry shows the stop icon. Otherwise the play icon is shown and the progress
		// bar is reset to 0, so a recycled row does not keep another entry's progress.
		if (item.getLoaded()) {
			audioHolder.contentImageView
					.setImageResource(R.drawable.mx_favourite_item_audio_stop);
		} else {
			audioHolder.contentImageView
					.setImageResource(R.drawable.mx_favourite_item_audio_play);
			audioHolder.progressBar.setProgress(0);
		}
		audioHolder.timeView.setText(item.getTitle());

		audioHolder.nameView.setText(audioHolder.getDisplayName(item));
		// The message id is kept on the holder as a string, next to a click listener that receives
		// the item and its position.
		audioHolder.displayText = Long.toString(item.getMessageId());
		audioHolder.contentImageView.setOnClickListener(new ItemActionClickListener(
				this, item, position));
	}

	/**
	 * Load image async and display when the image was loaded.
	 */
	private void bindImageItem(FavouriteMessage item) {
		imageHolder.nameView.setText(imageHolder.getDisplayName(item));

		imageHolder.timeView.setText(item.getTitle());

		ImageView imageView = imageHolder.contentImageView;
		String path = item.getThumbPath();
		// The thumb path tag lets the tag-checking callback ignore a bitmap that arrives after
		// this view was rebound to another item.
		imageView.setTag(path);

		// A missing file or a null result leaves the image placeholder; if a request was made, its
		// callback may still set the thumbnail while the tag matches.
		Bitmap bitmap = null;
		if (FileUtils.fileExists(path)) {
			bitmap = mFavouriteStore.loadBitmap(path, new ImageTagCallback(imageView, path));
		}

		if (bitmap != null) {
			imageHolder.contentImageView.setImageBitmap(bitmap);
		} else {
			imageHolder.contentImageView.setImageBitmap(BitmapFactory
					.decodeResource(context.getResources(),
							R.drawable.mx_default_decrypt_image));
		}

		imageHolder.contentImageView.setOnClickListener(new ImageBrowseClickListener(
				this, item));
	}

	/**
	 * Binds a video row like an image row, with the image placeholder and a listener that opens
	 * the video.
	 */
	private void bindVideoItem(FavouriteMessage item) {
		videoHolder.nameView.setText(videoHolder.getDisplayName(item));

		videoHolder.timeView.setText(item.getTitle());

		ImageView imageView = videoHolder.contentImageView;
		String path = item.getThumbPath();
		imageView.setTag(path);

		Bitmap bitmap = null;
		if (FileUtils.fileExists(path)) {
			bitmap = mFavouriteStore.loadBitmap(path, new ThumbnailTagCallback(imageView, path));
		}

		if (bitmap != null) {
			videoHolder.contentImageView.setImageBitmap(bitmap);
		} else {
			videoHolder.contentImageView.setImageBitmap(BitmapFactory
					.decodeResource(context.getResources(),
							R.drawable.mx_default_decrypt_image));
		}

		videoHolder.contentImageView.setOnClickListener(new VideoOpenClickListener(
				this, item));
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Any type other than text, image, audio or video is shown as a text row.
	 */
	@Override
	public int getItemViewType(int index) {
		FavouriteMessage item = (FavouriteMessage) items.get(index);
		if (item.getType() == MessageType.TEXT.ordinal()) {
			return typeText;
		} else if (item.getType() == MessageType.IMAGE.ordinal()) {
			return typeImage;
		} else if (item.getType() == MessageType.AUDIO.ordinal()) {
			return typeAudio;
		} else if (item.getType() == MessageType.VIDEO.ordinal()) {
			return typeVideo;
		} else {
			return typeText;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavouriteMessage item = (FavouriteMessage) items.get(position);
		int type = getItemViewType(position);

		// Recycled rows come from the same view type, so their tag is that type's VideoViewHolder.
		// The field must be set before dispatch because the bind methods read it.
		if (convertView == null) {
			switch (type) {
			case typeText:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_text, parent, false);
				textHolder = new VideoViewHolder();
				textHolder.bindViews(convertView);
				convertView.setTag(textHolder);
				break;
			case typeImage:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_image, parent, false);
				imageHolder = new VideoViewHolder();
				imageHolder.bindViews(convertView);
				convertView.setTag(imageHolder);
				break;
			case typeAudio:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_audio, parent, false);
				audioHolder = new VideoViewHolder();
				audioHolder.bindViews(convertView);
				convertView.setTag(audioHolder);
				break;
			case typeVideo:
				convertView = inflater.inflate(
						R.layout.mx_favourite_view_item_video, parent, false);
				videoHolder = new VideoViewHolder();
				videoHolder.bindViews(convertView);
				convertView.setTag(videoHolder);
				break;
			}
		} else {
			switch (type) {
			case typeText:
				textHolder = (VideoViewHolder) convertView.getTag();
				break;
			case typeImage:
				imageHolder = (VideoViewHolder) convertView.getTag();
				break;
			case typeAudio:
				audioHolder = (VideoViewHolder) convertView.getTag();
				break;
			case typeVideo:
				videoHolder = (VideoViewHolder) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case typeText:
			bindTextItem(item);
			break;
		case typeImage:
			bindImageItem(item);
			break;
		case typeAudio:
			bindAudioItem(item, position);
			break;
		case typeVideo:
			bindVideoItem(item);
			break;
		}

		return convertView;
	}

	/**
	 * Collect all images in one array list and count the images before the
	 * given item
	 */
	final ArrayList collectImages(FavouriteMessage item) {
		// Keeps every IMAGE item in list order and counts the images before the first one whose
		// messageId matches item. Images A, B, C with item B return [A, B, C] and leave
		// imageOffset at 1; if no image matches, imageOffset equals the number of images.
		ArrayList images = new ArrayList();
		boolean found = false;
		imageOffset = 0;
		for (FavouriteMessage each : (ArrayList<FavouriteMessage>) items) {
			if (each.getType() == MessageType.IMAGE.ordinal()) {
				if (item.getMessageId() == each.getMessageId()) {
					found = true;

				} else {
					if (!found) {
						imageOffset++;
					}
				}
				images.add(each);
			}
		}
		return images;
	}

	/**
	 * Result of the latest collectImages call; read it only after that call.
	 */
	int imageOffset = 0;

}
