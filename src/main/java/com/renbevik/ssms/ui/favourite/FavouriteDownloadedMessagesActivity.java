/*
 * Shows the text messages of one downloaded favourite conversation, chosen by the save time
 * received from the conversation list. onCreate reads the saveTime extra before loadMessages runs,
 * because the query filters on it, then binds the loaded rows to a FavouriteMessageAdapter. The
 * title is the name derived from the "address" extra.
 */
package com.renbevik.ssms.ui.favourite;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.ContactUtils2;

import java.util.ArrayList;

public class FavouriteDownloadedMessagesActivity extends BaseActivity {
	ListView listView;
	ArrayList messages;
	FavouriteMessageAdapter adapter;
	String saveTime;

	private void loadMessages() {
		// Filters to the current password id, this save time, TEXT type and textDeleted 0; unlike
		// the conversation list, it does not filter on type_from.
		String selectionArgs[] = {
				Integer.toString(PasswordManager.getCurrentPasswordId()),
				saveTime, Integer.toString(MessageType.TEXT.ordinal()),
				Integer.toString(0) };
		Cursor c = DatabaseManager.INSTANCE.getDatabase().query("favourites",
				null,
				"ishidden=? AND savetime=? AND type=? AND textDeleted=?",
				selectionArgs, null, null, "timestamp asc");

		while (c.moveToNext()) {
			FavouriteMessage e = Favourites.cursorToItem(c);
			messages.add(e);
		}
		c.close();
	}

	public void finishAll() {
		super.finishAll();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_favourite_messages);

		listView = (ListView) findViewById(R.id.favourites_words_listView);
		messages = new ArrayList();

		// Must be set before loadMessages, because a null save time passed as a selection argument
		// makes the query fail.
		this.saveTime = getIntent().getStringExtra("saveTime");
		this.setTitleText(ContactUtils2.getMassName(getIntent()
				.getStringExtra("address")));

		loadMessages();

		// The adapter is built on the already filled list; nothing here reloads it later.
		adapter = new FavouriteMessageAdapter(this, messages, this);
		listView.setAdapter(adapter);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		// The title back button only closes this screen and returns to the conversation list.
		finish();
	}

	protected void onStop() {
		super.onStop();
	}
}
