/*
 * Composes a group portrait off the UI thread from up to nine member pictures. Each picture is
 * cropped to a square, and all are merged into one bitmap using tile positions read from a raw
 * data resource. The result goes into PortraitLoader's static cache. It is drawn into the target
 * ImageView only if that view still belongs to the same group.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.group.BitmapBounds;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupMember;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.PropertyReader;
import com.renbevik.ssms.utils.BitmapUtils;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class PortraitTask extends AsyncTask<String, Integer, Bitmap> {

	final PortraitLoader loader;

	private Context context;
	private ImageView imageView;
	private String portraitKey;
	/**
	 * The constructor overwrites this initial value.
	 */
	private int defaultResId = R.drawable.mx_group_default_portrait_item;

	public PortraitTask(PortraitLoader loader, Context context,
			ImageView imageView, String portraitKey, int defaultResId) {
		super();
		this.loader = loader;
		this.context = context;
		this.imageView = imageView;
		this.portraitKey = portraitKey;
		this.defaultResId = defaultResId;
	}

	// Reads the tile layout for the given member count from the raw data resource
	private List<BitmapBounds> buildPositions(int num) {
		List<BitmapBounds> positions = new LinkedList<BitmapBounds>();
		String positionString = PropertyReader.readProperty(
				SSMSApplication.getInstance().getApplicationContext(),
				String.valueOf(num), R.raw.data);
		// Each tile is "x,y,width,height" and tiles are separated by semicolons, so
		// "0,0,40,40;40,0,40,40" yields two bounds. A tile with fewer than four fields throws
		// ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
		String[] datas = positionString.split(";");
		for (String data : datas) {
			String[] results = data.split(",");
			BitmapBounds point = null;
			for (int i = 0; i < results.length; i++) {
				point = new BitmapBounds();
				point.x = Float.valueOf(results[0]);
				point.y = Float.valueOf(results[1]);
				point.width = Float.valueOf(results[2]);
				point.height = Float.valueOf(results[3]);
			}
			positions.add(point);
		}
		return positions;
	}

	public Bitmap composePortrait(Context context, String groupId, int defaultId) {
		GroupInfo groupRecord = GroupManager.findGroup(groupId);
		// An unknown group gets the default resource instead of a composed image.
		if (groupRecord == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), defaultId);
			return bitmap;
		}
		ArrayList<GroupMember> members = groupRecord.getMemberList();
		int size = members.size();
		if (size >= 1) {
			// At most nine members are drawn. A group of 12 uses the layout for 9 and the first
			// nine members in list order.
			if (size > 9) {
				size = 9;
			}

			List<BitmapBounds> positions = buildPositions(size);
			Bitmap[] memberBitmaps = new Bitmap[size];
			String tempNumber;
			String mNumber;
			for (int i = 0; i < size; i++) {
				tempNumber = members.get(i).number;

				// The label is used as an image file path. If it is empty and the member is the
				// account's own user id, that user's portrait file path is used instead.
				mNumber = ContactUtils2.getPhoneLabel(tempNumber);
				String myNumber = SMMSManager.instance.getAccountStore().getUserId();
				if (StringUtils.isEmpty(mNumber) && tempNumber.equals(myNumber)) {
					mNumber = PortraitUtils.portraitFilePath(myNumber,
							SSMSApplication.getPortrait());
				}

				Bitmap tempBitmap = null;
				if (!StringUtils.isEmpty(mNumber)) {
					tempBitmap = BitmapUtils.decodeFile(mNumber);
				}

				// When no bitmap results, the default resource is used, so every tile has an image
				// to merge.
				if (tempBitmap == null) {
					tempBitmap = BitmapUtils.decodeResource(context.getResources(),
							defaultId);
				}

				// Width is used for both sides, giving a square crop as wide as the tile.
				memberBitmaps[i] = ThumbnailUtils.extractThumbnail(tempBitmap,
						(int) positions.get(i).width,
						(int) positions.get(i).width);
			}
			Bitmap resultBitmap = BitmapUtils.mergeBitmaps(positions, memberBitmaps);
			if (resultBitmap == null) {
				resultBitmap = BitmapFactory.decodeResource(
						context.getResources(), defaultId);
			}
			return resultBitmap;
		}
		// Reached when the group has no members.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				defaultId);
		return bitmap;
	}

	protected Bitmap decodeInBackground(String... params) {
		Bitmap bitmap = composePortrait(context, portraitKey, defaultResId);
		loader.logger.debug("bitmap:" + bitmap);
		// Only non-null results are cached, so a failed composition is tried again the next time
		// this portrait is requested.
		if (bitmap != null) {
			PortraitLoader.cache.put(portraitKey, bitmap);
		} else {
			bitmap = null;
		}
		return bitmap;
	}

	protected void showPortrait(Bitmap bitmap) {
		// The row may have been recycled for another group while this task ran; comparing the tag
		// keeps a stale portrait out of it.
		if (portraitKey.equals((String) imageView.getTag())) {
			if (bitmap == null) {
				imageView.setBackgroundResource(R.drawable.transparent);
				imageView.setImageResource(defaultResId);
			} else {
				imageView
						.setBackgroundResource(R.drawable.mx_group_portrait_bg);
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeInBackground(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showPortrait(result);
	}
}
