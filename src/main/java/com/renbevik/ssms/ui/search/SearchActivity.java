/*
 * Global search screen. On creation a background thread loads the account's contacts, the
 * conversations under the current password with all their messages, and the text favourites; a
 * handler message then filters them against the typed keyword. Filtering fills one shared results
 * list in three sections, contacts, then messages, then favourites, each capped at three rows, and
 * the adapter shows that list. Tapping a message row opens the compose screen at a matched
 * message, and the open...Search methods hand one full loaded list to a screen that searches a
 * single kind.
 */
package com.renbevik.ssms.ui.search;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.database.DatabaseManager;
import com.renbevik.ssms.favourite.FavouriteMessage;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.search.SearchAdapter;
import com.renbevik.ssms.search.SearchListItem;
import com.renbevik.ssms.search.SearchMessageGroup;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.mode.SearchComposeMode;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchActivity extends BaseActivity {

	/**
	 * Rows shown by the adapter. refreshResults clears and refills this same list object, so the
	 * adapter built in onCreate keeps pointing at it.
	 */
	private ArrayList results = new ArrayList();

	private final int mode = 0;

	private SearchAdapter adapter;
	private ListView resultList;

	View noneLayout;

	EditText searchInput;

	boolean searching = false;

	/**
	 * Full loaded data, written by the loading thread and read by the filters and the
	 * open...Search methods; the filters build new rows and never change these lists.
	 */
	private ArrayList contacts = new ArrayList();
	private ArrayList messages = new ArrayList();
	private ArrayList favourites = new ArrayList();

	/**
	 * Runs refreshResults for message 0; it is created together with the activity, so it handles
	 * messages on the thread that constructs the activity.
	 */
	Handler handler = new SearchHandler(this);

	/**
	 * Loading runs off the calling thread because all three loaders query the database;
	 * LoadDataRunnable calls them in order and then messages the handler.
	 */
	final void startLoading() {
		Runnable loadRunnable = new LoadDataRunnable(this);
		new Thread(loadRunnable).start();
	}

	final void loadContacts() {
		String[] arrayOfString = { SMMSManager.instance.getAccountStore().getAccountName() };
		// Contacts of the current account, sorted by sort_name ascending; a null cursor leaves the
		// list empty.
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("smms_contacts", null, "belongto=?", arrayOfString, null, null, "sort_name asc");
		if (cursor != null) {
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ConversationItem item = ContactDao.contactFromCursor(cursor);
				contacts.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		Log.e("searchactivity load contact complete:");
	}

	final void loadMessages() {
		// Only conversations whose is_hidden equals the current password id are loaded, pinned
		// ones first, then newest first.
		String[] arrayOfString = { SMMSManager.instance.getAccountStore().getAccountName(), Integer.toString(PasswordManager.getCurrentPasswordId()) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("conversation", null, "belong_to=? AND is_hidden=?", arrayOfString, null, null,
				"top_conversation DESC,timestamp DESC");
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String address = cursor.getString(1);
				// position counts from the newest message of each conversation, as the compose
				// screen reads it.
				int position = 0;
				ArrayList<Message2> msgList = new ArrayList();
				// Each conversation gets a second query for all its messages in this account,
				// newest first; these full lists are what filterMessages later searches.
				Cursor msgCursor = DatabaseManager.INSTANCE.getDatabase().query("smmsmessage", null, "address=? AND belong_to=?", new String[] { address, SMMSManager.instance.getAccountStore().getAccountName() }, null, null, "timestamp desc");
				if(msgCursor != null) {
					msgCursor.moveToFirst();
					while(!msgCursor.isAfterLast()) {
						Message2 message = Message2.fromCursor(msgCursor);
						message.position = position;
						msgList.add(message);
						msgCursor.moveToNext();
						position++;
					}
					msgCursor.close();
				}
				// Column 2 of the conversation row is stored encrypted and decrypted here; column
				// 8 becomes the group's kind.
				SearchMessageGroup messageGroup = new SearchMessageGroup(address,
						EncryptUtils.getInstance().decryptAes(cursor.getString(2)), cursor.getInt(8), msgList);
				messages.add(messageGroup);
				cursor.moveToNext();
			}
			cursor.close();
		}
		Log.e("searchactivity load message complete:");
	}

	final void loadFavourites() {
		// Only text favourites under the current password id, sorted by save time newest first,
		// and oldest first within one save time.
		String[] arrayOfString = { Integer.toString(PasswordManager.getCurrentPasswordId()), Integer.toString(MessageType.TEXT.ordinal()) };
		Cursor cursor = DatabaseManager.INSTANCE.getDatabase().query("favourites", null, "ishidden=? AND type=?", arrayOfString, null, null,
				"savetime desc,timestamp asc");
		// Rows with the same savetime form one group: the first row of each run becomes the head
		// stored in favourites, and its items list holds that row and each following row with the
		// same savetime. For savetimes A, A, B the list gets two heads, the first with two items
		// and the second with one.
		String saveTime = "";
		ArrayList<FavouriteMessage> msgList = new ArrayList();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String time = cursor.getString(cursor.getColumnIndex("savetime"));
				FavouriteMessage message = Favourites.cursorToItem(cursor);
				if (time.equals(saveTime)) {
					msgList.add(message);
				} else {
					msgList = new ArrayList<FavouriteMessage>();
					msgList.add(message);
					message.items = msgList;
					favourites.add(message);
					saveTime = time;
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
		Log.e("searchactivity load favourite complete:");
	}

	/**
	 * Runs on the handler's thread after loading; an empty keyword clears every row and hides the
	 * empty layout. The filters must run in this order, because each takes the results size at its
	 * start as the start of its section.
	 */
	final synchronized void refreshResults(String keyword) {
		results.clear();
		if (!StringUtils.isEmpty(keyword)) {
			filterContacts(keyword);
			filterMessages(keyword);
			filterFavourites(keyword);
		}
		adapter.setKeyword(keyword);
		adapter.notifyDataSetChanged();
		// A keyword with no hit shows the empty-result layout.
		noneLayout.setVisibility(results.size() == 0 && !StringUtils.isEmpty(keyword)
				? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds up to three contact rows. A fourth match marks the third row checked and stops, so a
	 * checked last row means more matches exist than are shown: with five matches three rows are
	 * added and the third is checked.
	 */
	public void filterContacts(String keyword) {
		for (int x = 0; x < contacts.size(); x++) {
			ConversationItem item = (ConversationItem) contacts.get(x);
			// The pinyin and the keyword are both lowercased, so "Liu" finds "liu".
			if (item.getPinyin().toLowerCase().contains(keyword.toLowerCase()) || item.getAddress().contains(keyword)) {
				if (results.size() == 3) {
					((SearchListItem) this.results.get(this.results.size() - 1)).setChecked(true);
					return;
				}
				// Row type 0 marks a contact; the third argument is true only for the section's
				// first row, which here means results is still empty.
				this.results.add(new SearchListItem(0, item, this.results.size() == 0));
			}
		}
	}

	public void filterMessages(String keyword) {
		// count is where this section starts, so the cap of three and the first-row flag apply to
		// this section alone.
		int count = results.size();
		for (int x = 0; x < messages.size(); x++) {
			SearchMessageGroup messageGroup = (SearchMessageGroup) messages.get(x);
			ArrayList<Message2> items = new ArrayList<Message2>();
			Iterator<Message2> iterator = messageGroup.getItems().iterator();
			while(iterator.hasNext()) {
				Message2 msg = iterator.next();
				// Only text messages are searched, with a case-sensitive contains.
				if((msg.getType() == MessageType.TEXT) && msg.getBody().contains(keyword))
					items.add(msg);
			}
			
			if(items.size() > 0) {
				// The row gets a group of only the matching messages; the loaded group keeps all of
				// them for the next keyword.
				messageGroup = new SearchMessageGroup(messageGroup.getNumber(), null, messageGroup.getKind(), items);
				// Reaching count + 3 rows while another conversation still matches marks the last
				// row checked and ends the section.
				if (results.size() == count + 3) {
					SearchListItem item = (SearchListItem) results.get(results.size() - 1);
					item.setChecked(true);
					break;
				}

				results.add(new SearchListItem(1, messageGroup, count == results.size()));
			}
		}
	}

	/**
	 * Each favourite group adds at most one row, the group head, when any item's text or the
	 * head's note contains the keyword.
	 */
	public void filterFavourites(String keyword) {
		int count = results.size();
		for (int x = 0; x < favourites.size(); x++) {
			FavouriteMessage msg = (FavouriteMessage) favourites.get(x);
			Iterator<?> iterator = msg.items.iterator();
			while (iterator.hasNext()) {
				FavouriteMessage item = (FavouriteMessage) iterator.next();
				// The note comes from the head, not the item, so a matching note already matches
				// on the first item checked.
				String note = msg.getNote();
				if (!item.getText().contains(keyword) && (StringUtils.isEmpty(note) || !note.contains(keyword))) {
					continue;
				}

				if (results.size() == count + 3) {
					((SearchListItem) results.get(results.size() - 1)).setChecked(true);
					// This break leaves only the inner loop; later matching groups reach the cap
					// again and mark the same last row, so no row is added past three.
					break;
				}
				results.add(new SearchListItem(2, msg, count == results.size()));
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_search);
		findViewById(R.id.mx_search_left_btn).setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.mx_search_et);
		noneLayout = findViewById(R.id.mx_search_none_layout);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList = (ListView) findViewById(R.id.mx_search_lv);
		// The adapter wraps results before loading starts, so the refresh the handler runs after
		// loading always has an adapter to notify.
		adapter = new SearchAdapter(this, results);
		resultList.setAdapter(adapter);
		startLoading();
	}

	public void openContactSearch(String keyword) {
		Intent intent = new Intent(this, SearchContactActivity.class);
		// The full contacts list goes to the next screen, not the filtered rows, together with the
		// current keyword.
		intent.putExtra("key_search_all_data", contacts);
		intent.putExtra("key_current_input", keyword);
		startActivity(intent);
	}

	public void openFavouriteSearch(String keyword) {
		Intent intent = new Intent(this, SearchFavouriteActivity.class);
		intent.putExtra("key_search_all_data", favourites);
		intent.putExtra("key_current_input", keyword);
		startActivity(intent);
	}

	public void openMessageSearch(String keyword) {
		Intent intent = new Intent(this, SearchMessageActivity.class);
		intent.putExtra("key_search_all_data", messages);
		intent.putExtra("key_current_input", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_search_left_btn:
			finish();
			break;
		case R.id.mx_search_item_content_layout:
			// Message rows carry their SearchMessageGroup as the view tag; its items are only the
			// matches, newest first.
			SearchMessageGroup msg = (SearchMessageGroup) view.getTag();
			int type = ConversationStore.getHiddenByAddress(msg.getNumber());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			Intent intent = new Intent(this, ComposeActivity.class);
			intent.putExtra("address", msg.getNumber());
			intent.putExtra("conversation_type", type);
			// The last item is the oldest match; its position counts from the conversation's
			// newest message, so with matches at positions 2 and 7 the compose screen gets 7.
			intent.putExtra(SearchComposeMode.POSITION_KEY, ((Message2)msg.getItems().get(msg.getItems().size() - 1)).position);
			startActivity(intent);
			break;
		}
	}
}
