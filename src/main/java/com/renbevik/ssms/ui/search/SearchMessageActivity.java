/*
 * Message search screen, using the contact search layout with its own hint. It receives the full
 * message groups and a starting keyword from the global search, runs MessageSearchTask on a new
 * thread for each search, and redraws the results through MessageSearchHandler and refreshList.
 * Tapping a result opens the compose screen for that conversation at a matched message.
 */
package com.renbevik.ssms.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.search.SearchAdapterBase;
import com.renbevik.ssms.search.SearchMessageGroup;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.compose.mode.SearchComposeMode;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class SearchMessageActivity extends BaseActivity {

	ArrayList allData;
	SearchAdapterBase adapter;
	ArrayList results = new ArrayList();

	private final int mode = 0;

	Handler handler = new MessageSearchHandler(this);

	final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each call starts its own thread, so searches for successive keywords can overlap.
	 */
	final synchronized void startSearch(String keyword) {
		Runnable r = new MessageSearchTask(this, keyword);
		new Thread(r).start();
	}

	private EditText inputEdit;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_search_contact);
		allData = (ArrayList) getIntent().getSerializableExtra("key_search_all_data");
		findViewById(R.id.mx_search_contact_left_btn).setOnClickListener(this);
		inputEdit = ((EditText) findViewById(R.id.mx_search_contact_et));
		inputEdit.setHint("搜索聊天记录");
		inputEdit.addTextChangedListener(new MessageSearchTextWatcher(this));
		listView = ((ListView) findViewById(R.id.mx_search_contact_lv));
		adapter = new SearchAdapterBase(this, results);
		listView.setAdapter(adapter);
		String keyword = getIntent().getStringExtra("key_current_input");
		if (!StringUtils.isEmpty(keyword)) {
			inputEdit.setText(keyword);
			// The cursor is placed after the last character, so further typing extends the passed
			// keyword.
			inputEdit.setSelection(keyword.length());
			startSearch(keyword);
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_search_contact_left_btn:
			finish();
			break;
		case R.id.mx_search_item_content_layout:
			// The row's tag is its SearchMessageGroup; its number is the conversation address and
			// also looks up the conversation type.
			SearchMessageGroup msg = (SearchMessageGroup) view.getTag();
			int type = ConversationStore.getHiddenByAddress(msg.getNumber());
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the compose screen opens.
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
			Intent intent = new Intent(this, ComposeActivity.class);
			intent.putExtra("address", msg.getNumber());
			intent.putExtra("conversation_type", type);
			// The first item's position is sent here, while the global search screen sends the
			// last item's; the compose screen reads it under SearchComposeMode.POSITION_KEY.
			intent.putExtra(SearchComposeMode.POSITION_KEY, ((Message2) msg.getItems().get(0)).position);
			startActivity(intent);
			break;
		}
	}
}
