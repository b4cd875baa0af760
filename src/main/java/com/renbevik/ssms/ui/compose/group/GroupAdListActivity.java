/*
 * Lists group notices, opens a notice's details on tap, and lets the group owner start a new
 * notice. onStart sends a GroupManager request for the group each time the screen becomes visible,
 * so the list is requested again after returning from the detail or edit screens. loadAds turns a
 * JSON array into StringBean entries in groupAds and toggles the empty view to match the count.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.group.StringBean;
import com.renbevik.ssms.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private GroupManager groupService;
	private ListView listView;
	private GroupAdListAdapter adapter;
	private View emptyView;
	private GroupInfo group;
	/**
	 * Holds StringBean entries; onItemClick reads them by list position and casts each to
	 * Serializable for the intent.
	 */
	ArrayList groupAds = new ArrayList();
	private Handler resultHandler = new GroupAdListHandler(this);

	final void loadAds(String jsonString) {
		// Cleared first, so each load replaces the previous list instead of appending to it.
		groupAds.clear();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				StringBean bean = new StringBean();
				// A key that is absent or JSON null leaves its field unset; for example
				// {"id":"7","item":"Hi","img":null} gives id "7" and name "Hi", with remark left
				// unset.
				if (!jsonObject.isNull("id")) {
					bean.id = jsonObject.getString("id");
				}
				if (!jsonObject.isNull("item")) {
					bean.name = jsonObject.getString("item");
				}
				if (!jsonObject.isNull("content")) {
					bean.extra = jsonObject.getString("content");
				}
				if (!jsonObject.isNull("create_time")) {
					bean.url = jsonObject.getString("create_time");
				}
				if (!jsonObject.isNull("img")) {
					bean.remark = jsonObject.getString("img");
				}
				groupAds.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		if (groupAds.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_group_ad_list);
		emptyView = findViewById(R.id.mx_group_ad_none_layout);
		group = (GroupInfo) getIntent().getSerializableExtra("group");
		setTitleText("群公告");
		setRightBtnSrc(R.drawable.mx_title_edit_btn);
		// The right button opens the new-notice screen, so it is hidden unless the current user is
		// the group owner.
		if (!group.getGroupLord().equals(SMMSManager.instance.getAccountStore().getUserId())) {
			setRightBtnVisibility(View.INVISIBLE);
		}
		listView = (ListView) findViewById(R.id.mx_group_ad_list_lv);
		adapter = new GroupAdListAdapter(this, this,
				R.layout.mx_group_ad_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		groupService = new GroupManager();
		groupService.addHandler(resultHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupService.removeHandler(resultHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = new Intent(this, GroupAdDetailsActivity.class);
		intent.putExtra("key_group_ad", (Serializable) groupAds.get(position));
		intent.putExtra("group", group);
		startActivity(intent);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		Intent intent = new Intent(this, GroupAdEditActivity.class);
		intent.putExtra("group", group);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so changes made on other screens are fetched
		// again.
		groupService.fetchGroupMembers(group.getGroupId());
	}

}
