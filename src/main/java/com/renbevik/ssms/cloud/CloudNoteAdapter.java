/*
 * Adapter that shows cloud notes as rows of one text layout: each ApiUrls item is drawn with the
 * contact's portrait, a formatted time, a name and a fixed download prompt. getView reuses rows
 * through the holder kept as each view's tag, then calls bindView, which reads the textHolder
 * field set just before. loadBitmap caches decoded portraits per contact and falls back to one
 * default image. setSelectMode switches rows between a checkbox and the portrait.
 */
package com.renbevik.ssms.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.holder.AudioItemHolder;
import com.renbevik.ssms.favourite.holder.ImageItemHolder;
import com.renbevik.ssms.favourite.holder.PhotoItemHolder;
import com.renbevik.ssms.favourite.holder.TextItemHolder;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.SmileyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudNoteAdapter extends ArrayAdapter {
	/**
	 * Type codes for getView's switches; getItemViewType returns textType for every row, so the
	 * image, audio and video branches are not reached.
	 */
	private final int textType = 0;
	private final int imageType = 1;
	private final int audioType = 2;
	private final int videoType = 3;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextItemHolder textHolder;
	private ImageItemHolder videoHolder;
	private PhotoItemHolder imageHolder;
	private AudioItemHolder audioHolder;

	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Portraits keyed by the contact value, not the file path; entries are put but not removed.
	 */
	private HashMap bitmapCache;
	private DisplayImageOptions options;
	private Logger log = new Logger("CloudNoteAdapter", true);
	private boolean selectMode = false;

	/**
	 * Decoded at most once, on first need, and then shared by every row that has no portrait of
	 * its own.
	 */
	private Bitmap defaultBitmap;

	/**
	 * Example: when a contact's file decodes, the bitmap is cached and later calls return the
	 * cached one. When decoding fails, the default is returned and nothing is cached, so the next
	 * call decodes the file again.
	 */
	private Bitmap loadBitmap(ApiUrls item) {
		Bitmap bitmap = null;
		// The note list holds ApiUrls from parseFileList: url is the contact, thumbnailUrl the time.
		String to = item.getUrl();
		// A null result means no portrait file, which goes straight to the default image.
		String path = ContactUtils2.getPhoneLabel(to);
		if (path != null) {
			if (bitmapCache.containsKey(to)) {
				bitmap = (Bitmap) bitmapCache.get(to);
			} else {
				bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					bitmapCache.put(to, bitmap);
				} else {
					if (defaultBitmap == null) {
						defaultBitmap = BitmapFactory.decodeResource(
								context.getResources(),
								R.drawable.mx_default_portrait_60);
					}
					bitmap = defaultBitmap;
				}
			}
		} else {
			if (defaultBitmap == null) {
				defaultBitmap = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.mx_default_portrait_60);
			}
			bitmap = defaultBitmap;
		}
		return bitmap;
	}

	public CloudNoteAdapter(Context context, ArrayList list) {
		super(context, 0, list);
		this.context = context;
		items = list;
		inflater = LayoutInflater.from(context);
		bitmapCache = new HashMap();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mh_favourite_default_photo)
				.showImageForEmptyUri(R.drawable.mh_favourite_default_photo).cacheInMemory(true).build();
	}

	private void bindView(ApiUrls item, int position) {
		log.debug("getTextView" + position);
		textHolder.portraitView.setImageBitmap(loadBitmap(item));
		textHolder.timeView.setText(SmileyUtils.formatDateTime(item
				.getThumbnailUrl()));
		textHolder.nameView.setText(ContactUtils2.getMassName(item.getUrl()));
		// The note text is not in the list item, so every row shows the same prompt to download
		// before viewing.
		textHolder.contentTextView.setText("请点击下载查看内容");
		// INVISIBLE rather than GONE keeps the portrait's space, so the row layout doesn't shift
		// when select mode changes.
		if (selectMode) {
			textHolder.checkBox.setVisibility(View.VISIBLE);
			textHolder.portraitView.setVisibility(View.INVISIBLE);
			textHolder.checkBox.setChecked(item.isSelected());
		} else {
			textHolder.checkBox.setVisibility(View.INVISIBLE);
			textHolder.portraitView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes effect only when rows are bound again, since bindView reads the flag while binding.
	 */
	public void setSelectMode(boolean isSelectMode) {
		selectMode = isSelectMode;
	}

	/**
	 * Always textType, which must stay below getViewTypeCount's value of 1.
	 */
	public int getItemViewType(int position) {
		return textType;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * textHolder is a field, so this call must set it before bindView reads it; a recycled row
	 * brings its holder back through the view's tag.
	 */
	public View getView(int position, View convertView, ViewGroup group) {
		long t1 = System.nanoTime();
		long t2 = System.nanoTime();
		ApiUrls item = (ApiUrls) items.get(position);
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case textType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_text, group, false);
				this.textHolder = new TextItemHolder();
				textHolder.bindViews(convertView);
				convertView.setTag(textHolder);
				break;
			case imageType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_image, group, false);
				this.imageHolder = new PhotoItemHolder();
				imageHolder.bindViews(convertView);
				convertView.setTag(imageHolder);
				break;
			case audioType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_audio, group, false);
				this.audioHolder = new AudioItemHolder();
				audioHolder.bindViews(convertView);
				convertView.setTag(audioHolder);
				break;
			case videoType:
				convertView = inflater.inflate(
						R.layout.mx_favourite_item_video, group, false);
				this.videoHolder = new ImageItemHolder();
				videoHolder.bindViews(convertView);
				convertView.setTag(videoHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case textType:
				textHolder = (TextItemHolder) convertView.getTag();
				break;
			case imageType:
				imageHolder = (PhotoItemHolder) convertView.getTag();
				break;
			case audioType:
				audioHolder = (AudioItemHolder) convertView.getTag();
				break;
			case videoType:
				videoHolder = (ImageItemHolder) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case textType:
			bindView(item, position);
			break;
		default:
			break;
		}
		long t3 = System.nanoTime();
		// Elapsed time in microseconds: the nanoTime difference divided by 1000, so 2,500,000 ns
		// logs 2500.
		log.debug("timestats22:position:" + position + ",i:"
				+ ((t3 - t1) / 1000));
		return convertView;
	}
}
