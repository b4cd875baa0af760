/*
 * Adapter for favourite images and videos: each row shows a thumbnail, a play icon for loaded
 * videos and, in edit mode, a checkbox with a pressed background for selected items. Thumbnails
 * come from an AsyncImageLoader owned by the adapter. A bitmap it returns at once is shown
 * directly; otherwise a placeholder is shown, and the ThumbnailCallback built for the row sets the
 * image when onBitmapLoaded is called.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;

public class FavouriteMediaAdapter extends BaseAdapter {
	/**
	 * Logger shared with ThumbnailCallback, which logs through adapter.log.
	 */
	Logger log = new Logger("FarvoriteMediaAdapter", true);
	private ArrayList items;
	private Context context;

	private boolean editMode = false;

	/**
	 * Created once per adapter and used for every row's thumbnail.
	 */
	private AsyncImageLoader thumbnailCache;

	public FavouriteMediaAdapter(Context context, ArrayList items) {
		super();

		this.context = context;
		this.items = items;

		thumbnailCache = new AsyncImageLoader();

	}

	public void setEditMode(boolean bFlag) {
		this.editMode = bFlag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items ==null ? 0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.mh_favourite_media_item, null);

		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.multimedia_favourite_imageView);
		CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.muiltimedia_favourite_checkbox);
		ImageView playButton = (ImageView) convertView
				.findViewById(R.id.favourite_play);
		// The type ordinal decides the placeholder and whether the play icon may show; items must
		// be FavouriteMessage.
		int type = ((FavouriteMessage) items.get(position)).getType();

		ThumbnailCallback callBackHook = new ThumbnailCallback(this, image,
				type, playButton);
		log.debug("thumbnail:"+ ((FavouriteMessage) items.get(position)).getThumbPath());
		Bitmap cachedImage = thumbnailCache.loadBitmap(
				((FavouriteMessage) items.get(position)).getThumbPath(),
				callBackHook);
		log.debug("cachedImage == null ? "+(cachedImage == null));
		// Hidden first so a recycled row never keeps the play icon of an earlier video; it becomes
		// visible below only when a video thumbnail is already available.
		playButton.setVisibility(View.INVISIBLE);
		// Example: a video with no bitmap yet gets the default video picture and no play icon
		// until the callback runs.
		if (cachedImage == null) {
			if (type == MessageType.IMAGE.ordinal()) {
				image.setImageResource(R.drawable.mh_favourite_default_photo);
			} else {
				image.setImageResource(R.drawable.mh_favourite_default_video);
				playButton.setVisibility(View.INVISIBLE);
			}
		} else {
			image.setImageBitmap(cachedImage);
			if (type == MessageType.VIDEO.ordinal()) {
				playButton
						.setVisibility(ImageView.VISIBLE);
			}
		}

		ImageView clickImage = (ImageView) convertView
				.findViewById(R.id.multimedia_favourite_click_iv);
		if (!editMode) {
			((CheckBox) convertView
					.findViewById(R.id.muiltimedia_favourite_checkbox))
					.setVisibility(View.INVISIBLE);
			clickImage
					.setImageResource(R.drawable.mh_settings_item_bg_selector);
		} else {
			((CheckBox) convertView
					.findViewById(R.id.muiltimedia_favourite_checkbox))
					.setVisibility(View.VISIBLE);
			// In edit mode the checkbox and the pressed background both follow getSelected, so a
			// recycled row is reset either way.
			if (((FavouriteMessage) items.get(position)).getSelected()) {
				((CheckBox) convertView
						.findViewById(R.id.muiltimedia_favourite_checkbox))
						.setChecked(true);
				clickImage
						.setImageResource(R.drawable.mh_settings_item_bg_press);

			} else {
				((CheckBox) convertView
						.findViewById(R.id.muiltimedia_favourite_checkbox))
						.setChecked(false);
				clickImage
						.setImageResource(R.drawable.mh_settings_item_bg_selector);
			}

		}

		return convertView;
	}

}
