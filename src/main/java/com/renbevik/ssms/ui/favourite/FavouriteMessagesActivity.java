/*
 * Shows the text favourites that share one save time, titled with a name that ContactUtils2
 * derives from the "address" extra. onCreate runs the query, then hands the filled list to a
 * FavouriteChatAdapter together with a VoicePlayer. Tapping a row that has an existing file opens
 * an image or video viewer, chosen by which favourites directory the file path starts with. Of the
 * RecordCallback methods, only onStop2 does anything: it resets the adapter's playing view.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.ui.imagebrowser.ImageHolder;
import com.renbevik.ssms.ui.imagebrowser.ImagePagerActivity;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.util.ArrayList;

public class FavouriteMessagesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RecordCallback {
	ListView listView;
	ArrayList messages;
	FavouriteChatAdapter adapter;
	String saveTime;

	/**
	 * Appends to messages without clearing it first. It must run after messages is created and
	 * before the adapter is built, and a second call would list every row twice.
	 */
	private void loadMessages() {
		String selection = "ishidden=? AND savetime=? AND type=? AND textDeleted=?";
		// Rows must match the current password id in ishidden, the intent's saveTime, the TEXT
		// type ordinal, and textDeleted 0. The "saveTime" extra must be present, because Android's
		// query rejects a null bind argument.
		String[] selectionArgs = new String[] {
				Integer.toString(PasswordManager.getCurrentPasswordId()),
				saveTime, Integer.toString(MessageType.TEXT.ordinal()),
				Integer.toString(0) };
		String orderBy = "timestamp asc";
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query(
				"favourites", null, selection, selectionArgs, null,
				null, orderBy);
		// Rows are read in ascending timestamp order, so list positions follow that order.
		while (cursor.moveToNext()) {
			FavouriteMessage message = Favourites.cursorToItem(cursor);
			messages.add(message);
		}

		cursor.close();
	}

	/**
	 * Chooses a viewer by path prefix. An image is passed through the static ImageHolder as a
	 * one-item list, with "current" 0 pointing at it. A video is passed as the string array from
	 * Favourites.itemToStrings. The audio branch, and any path outside these directories, opens
	 * nothing.
	 */
	private void openMessage(FavouriteMessage message) {
		String path = message.getFilePath();
		if (path.startsWith(SDCardManager.favouriteImagesDir)) {
			Intent intent = new Intent();
			intent.setClass(this, ImagePagerActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("current", 0);
			ArrayList list = new ArrayList();
			list.add(message);
			ImageHolder.setImages(list);
			startActivity(intent);
		} else if (path.startsWith(SDCardManager.favouriteVideosDir)) {
			String[] strs = Favourites.itemToStrings(message);
			Intent intent = new Intent();
			intent.setClass(this, FavouriteVideoViewerActivity.class);
			intent.putExtra("favourite", strs);
			startActivity(intent);
		} else if (path.startsWith(SDCardManager.favouriteAudiosDir)) {
			// audio favourites are not opened from here
		}
	}

	@Override
	public void onLevelChanged(int parse) {
	}

	@Override
	public void onStatusChanged(int type, int status) {
	}

	@Override
	public void onProgressChanged(int seconds, int recorded, int contentId) {
	}

	@Override
	public void onStart2() {
	}

	@Override
	public void onStop2() {
		// Clears the adapter's playing state when the player reports it has stopped.
		adapter.resetPlayingView();
	}

	@Override
	public void finishAll() {
		super.finishAll();
	}

	VoicePlayer messageHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mh_favourite_messages);

		View _rootView = findViewById(R.id.favourite_message_ll);
		_rootView.setBackgroundResource(R.drawable.mh_compose_bg);

		listView = (ListView) findViewById(R.id.favourites_words_listView);

		messages = new ArrayList();

		saveTime = getIntent().getStringExtra("saveTime");

		setTitleText(ContactUtils2.getMassName(getIntent().getStringExtra(
				"address")));

		loadMessages();

		messageHelper = new VoicePlayer(this);
		adapter = new FavouriteChatAdapter(messages, this, messageHelper);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The adapter shares this same list, so a click position indexes messages directly. Rows
		// with no file path are ignored, and a missing file only shows a toast.
		FavouriteMessage message = (FavouriteMessage) messages.get(position);
		if (StringUtils.isEmpty(message.getFilePath())) {
			return;
		}
		if (!FileUtils.exists(message.getFilePath())) {
			showToast("文件不存在");
		} else {
			openMessage(message);
			showToast("todo");
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
