/*
 * Lets the user search their saved favourites by text and by media type. onCreate wires the views
 * and loadFavourites reads every favourite row for the current password id into timeGroups. Each
 * group head message there carries, in its items list, every row that shares its save time.
 * filterFavourites rebuilds filteredItems from those groups, and filteredItems is the list the
 * adapter displays. The type buttons toggle the audio, image and video flags and add or remove
 * marker tokens in the search text, which applyTypeLabels draws as label bitmaps. Tapping a result
 * opens FavouriteTextActivity for that group.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteAdapter;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FavouriteSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView resultList;
	private EditText searchEditText;

	/**
	 * One head message per distinct save time, in query order; each head's items list holds the
	 * head itself plus the rows saved at the same time.
	 */
	private ArrayList timeGroups = new ArrayList();
	/**
	 * Passed by reference to the adapter in onCreate, so clearing and refilling it here changes
	 * what the list shows.
	 */
	private ArrayList filteredItems = new ArrayList();

	FavouriteAdapter adapter;

	boolean audioOnly = false;
	boolean imageOnly = false;
	boolean videoOnly = false;

	View typeLayout;

	/**
	 * Marker tokens placed in the search text; index 0, 1 and 2 match audioOnly, imageOnly and
	 * videoOnly, and the same positions in contentTypeLabels.
	 */
	String[] contentTypes = { "content_type_audio", "content_type_image",
			"content_type_video" };

	private String[] contentTypeLabels = { "语音", "图片", "视频" };

	private void loadFavourites() {
		String[] args = new String[1];
		args[0] = Integer.toString(PasswordManager.getCurrentPasswordId());
		// Sorting by savetime first keeps rows with equal save times adjacent, which the
		// previous-value comparison below relies on for grouping.
		String orderColumn = "savetime desc,timestamp asc";
		Cursor cursor = DatabaseManager.getDatabase().query("favourites", null,
				"ishidden=?", args, null, null, orderColumn);

		ArrayList items = new ArrayList();
		FavouriteMessage message;
		String saveTime = "";
		while (cursor.moveToNext()) {
			String time = cursor.getString(cursor.getColumnIndex("savetime"));
			message = Favourites.cursorToItem(cursor);
			// A row whose save time equals the previous row's joins the current group; for save
			// times A, A, B this yields two heads, the first holding two items.
			if (time.equals(saveTime)) {
				items.add(message);
				continue;
			}
			items = new ArrayList();
			items.add(message);
			// The first row of a new time becomes the head, and its items list includes itself.
			message.items = items;
			timeGroups.add(message);
			saveTime = time;
		}
		cursor.close();
	}

	/**
	 * Rebuilds filteredItems from scratch, so repeated calls never accumulate duplicates.
	 */
	final void filterFavourites(String search) {
		filteredItems.clear();

		String searchs = search;
		// Marker tokens are stripped so that a text made only of markers counts as an empty
		// search, leaving only the type filters to apply.
		searchs = searchs.replace(contentTypes[0], "");
		searchs = searchs.replace(contentTypes[1], "");
		searchs = searchs.replace(contentTypes[2], "");
		Iterator iterator = timeGroups.iterator();
		FavouriteMessage message;
		while (iterator.hasNext()) {
			message = (FavouriteMessage) iterator.next();
			ArrayList items = message.items;
			FavouriteMessage item;
			for (Iterator iterator2 = items.iterator(); iterator2.hasNext();){
				item = (FavouriteMessage) iterator2.next();
				boolean ok = false;
				if (!StringUtils.isEmpty(searchs)) {
					// Only text-type items are matched on their body; any item can still match
					// through a non-empty note.
					if (item.getType() == MessageType.TEXT.ordinal()){
						if(item.getText().contains(searchs)){
							ok = true;
						}
					}
					String note = item.getNote();
					if (!StringUtils.isEmpty(note)){
						if(ok || note.contains(searchs)){
							ok = true;
						}
					}
				}else{
					ok = true;
				}
				if(!ok) {
					continue;
				}
				// Each enabled flag demands its type, so enabling two flags at once can match no
				// item.
				if((!audioOnly || item.getType() == MessageType.AUDIO.ordinal()) 
						&& (!imageOnly || item.getType() == MessageType.IMAGE.ordinal()) 
						&& (!videoOnly || item.getType() == MessageType.VIDEO.ordinal())){
					// The group head is added, not the matching item, and the break ensures each
					// group appears at most once.
					filteredItems.add(message);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the edit text so every marker occurrence is shown as a drawn label instead of its
	 * raw characters.
	 */
	private void applyTypeLabels(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);

		for (int i = 0; i < builder.length(); i++) {
			for (int j = 0; j < contentTypes.length; j++) {
				String contentType = contentTypes[j];
				int contentTypeLen = contentType.length();
				// Skips markers that would run past the end of the text.
				if ((i + contentTypeLen) > builder.length()) {
					continue;
				}

				CharSequence subSeq = builder.subSequence(i, i
						+ contentTypeLen);
				if (!subSeq.toString().equals(contentType)) {
					continue;
				}

				// 用标签图片替换类别标记
				Bitmap bitmap = createLabelBitmap(this.contentTypeLabels[j]);
				ImageSpan span = new ImageSpan(this, bitmap,
						ImageSpan.ALIGN_BOTTOM);
				builder.setSpan(span, i, i + contentTypeLen,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Jumps past the matched marker; with the loop's own increment, a marker starting
				// at 3 with length 18 resumes scanning at 21.
				i += contentTypeLen - 1;

				break;
			}
		}

		searchEditText.setText(builder);
		// setText moves the cursor, so it is put back at the end where typing continues.
		searchEditText.setSelection(searchEditText.getText().length());
	}

	private Bitmap createLabelBitmap(String text) {
		int textSize = getResources().getDimensionPixelSize(
				R.dimen.mx_favourite_label_text_size);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);

		int labelHeight = getResources().getDimensionPixelSize(
				R.dimen.mx_favourite_label_height);
		int labelPadding = getResources().getDimensionPixelSize(
				R.dimen.mx_favourite_label_padding);
		int labelMargin = getResources().getDimensionPixelSize(
				R.dimen.mx_favourite_label_margin);

		int editViewHeight = searchEditText.getHeight();
		// Label width is the measured text plus padding on both sides; the bitmap adds the margin
		// on each side again.
		int labelWidth = (int) textWidth + (labelPadding * 2);

		Bitmap bitmap = Bitmap.createBitmap(labelWidth + (labelMargin * 2),
				labelHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// 画边框
		RectF rectF1 = new RectF(labelMargin, 0, labelMargin + labelWidth,
				labelHeight);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(210, 210, 210));
		canvas.drawRoundRect(rectF1, labelHeight / 2, labelWidth / 2, paint);

		// 画背景
		RectF rectF = new RectF(labelMargin + 1, 1, labelMargin + labelWidth
				- 2, labelHeight - 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectF, (labelHeight - 2) / 2, (labelWidth - 2) / 2,
				paint);

		paint.setColor(Color.rgb(76, 76, 76));
		// The text baseline is centred using the edit text's current height rather than
		// labelHeight.
		canvas.drawText(text, labelMargin + labelPadding,
				(editViewHeight - textSize) / 2, paint);

		return bitmap;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mx_favourite_search_back_btn:
			this.finish();
			break;
		case R.id.mx_favourite_search_et:
			// 显示类别
			typeLayout.setVisibility(View.VISIBLE);

			break;
		// Turning the flag off removes every occurrence of its marker, and turning it on appends
		// one marker at the end. The image and video buttons repeat the same steps with their own
		// marker.
		case R.id.mx_favourite_search_type_audio_btn:
			if (audioOnly) {
				audioOnly = !audioOnly;

				String str = searchEditText.getText().toString();
				str = str.replace(this.contentTypes[0], "");
				applyTypeLabels(str);
			} else {
				audioOnly = !audioOnly;

				String str = searchEditText.getText().toString();
				applyTypeLabels(str + this.contentTypes[0]);
			}
			break;
		case R.id.mx_favourite_search_type_image_btn:
			if (imageOnly) {
				imageOnly = !imageOnly;

				String str = searchEditText.getText().toString();
				str = str.replace(this.contentTypes[1], "");
				applyTypeLabels(str);
			} else {
				imageOnly = !imageOnly;

				String str = searchEditText.getText().toString();
				applyTypeLabels(str + this.contentTypes[1]);
			}
			break;
		case R.id.mx_favourite_search_type_video_btn:
			if (videoOnly) {
				videoOnly = !videoOnly;

				String str = searchEditText.getText().toString();
				str = str.replace(this.contentTypes[2], "");
				applyTypeLabels(str);
			} else {
				videoOnly = !videoOnly;

				String str = searchEditText.getText().toString();
				applyTypeLabels(str + this.contentTypes[2]);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mx_favourite_search);

		this.findViewById(R.id.mx_favourite_search_back_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.mx_favourite_search_type_audio_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.mx_favourite_search_type_image_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.mx_favourite_search_type_video_btn)
				.setOnClickListener(this);
		resultList = (ListView) this
				.findViewById(R.id.mx_favourite_search_lv);
		searchEditText = (EditText) this
				.findViewById(R.id.mx_favourite_search_et);
		searchEditText.addTextChangedListener(new FavouriteSearchTextWatcher(this));
		searchEditText.setOnClickListener(this);

		// The adapter and filterFavourites share filteredItems.
		adapter = new FavouriteAdapter(this, this.filteredItems);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(this);

		typeLayout = findViewById(R.id.mx_favourite_search_type_layout);

		// Runs once per creation, appending to timeGroups.
		loadFavourites();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes filteredItems directly because that list backs the adapter, so the
		// clicked row is the group head at that index.
		FavouriteMessage message = (FavouriteMessage) filteredItems
				.get(position);
		Intent intent = new Intent(this, FavouriteTextActivity.class);
		intent.putExtra("address", message.getContent2());
		intent.putExtra("save_time", message.getTime());
		this.startActivity(intent);
	}
}
