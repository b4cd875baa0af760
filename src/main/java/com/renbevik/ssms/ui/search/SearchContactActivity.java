/*
 * Contact search screen. onCreate reads the full contact list and a starting keyword passed by the
 * global search, and typing in the input field drives later searches. startSearch runs
 * ContactSearchTask on a new thread for each call, and SearchContactHandler calls refreshList on
 * message 0 so the adapter redraws the shared results list.
 */
package com.renbevik.ssms.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.search.SearchAdapterBase;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class SearchContactActivity extends BaseActivity {

	ArrayList allData;
	private SearchAdapterBase adapter;
	ArrayList results = new ArrayList();

	private final int mode = 0;

	private EditText inputEdit;
	private ListView listView;

	Handler handler = new SearchContactHandler(this);

	final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * synchronized covers only the thread start; each call starts its own thread, so searches for
	 * quickly typed keywords can run at the same time.
	 */
	final synchronized void startSearch(String keyword) {
		new Thread(new ContactSearchTask(this, keyword)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_search_contact);
		// The serializable list put under key_search_all_data; it is null if the extra is missing.
		allData = (ArrayList) getIntent().getSerializableExtra("key_search_all_data");
		findViewById(R.id.mx_search_contact_left_btn).setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.mx_search_contact_et);
		inputEdit.addTextChangedListener(new ContactSearchTextWatcher(this));
		listView = (ListView) findViewById(R.id.mx_search_contact_lv);
		adapter = new SearchAdapterBase(this, results);
		listView.setAdapter(adapter);
		String keyword = getIntent().getStringExtra("key_current_input");
		// Only the text is set and no search is started here directly, unlike the favourite and
		// message screens, so a first search depends on the text watcher reacting to setText.
		if (!StringUtils.isEmpty(keyword))
			inputEdit.setText(keyword);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_search_contact_left_btn:
			finish();
			break;
		}
	}
}
