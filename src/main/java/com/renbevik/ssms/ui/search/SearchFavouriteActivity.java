/*
 * Favourite search screen, using the contact search layout with its own hint. It receives the full
 * favourite groups and a starting keyword from the global search. startSearch runs
 * FavouriteSearchTask on a new thread, and FavouriteSearchHandler calls refreshList to redraw the
 * results list the adapter holds.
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

public class SearchFavouriteActivity extends BaseActivity {

	ArrayList allData;
	SearchAdapterBase adapter;
	ArrayList results = new ArrayList();

	private final int mode = 0;

	Handler handler = new FavouriteSearchHandler(this);

	final void refreshList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each call starts a separate thread, and nothing orders these threads against each other.
	 */
	final synchronized void startSearch(String keyword) {
		Runnable r = new FavouriteSearchTask(this, keyword);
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
		inputEdit.setHint("搜索收藏");
		inputEdit.addTextChangedListener(new FavouriteSearchTextWatcher(this));
		listView = ((ListView) findViewById(R.id.mx_search_contact_lv));
		adapter = new SearchAdapterBase(this, results);
		listView.setAdapter(adapter);
		String keyword = getIntent().getStringExtra("key_current_input");
		// A passed keyword is shown and searched at once; the text watcher is added before
		// setText, so it also sees this text.
		if (!StringUtils.isEmpty(keyword)) {
			inputEdit.setText(keyword);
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
		}
	}
}
