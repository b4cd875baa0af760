/*
 * Lists groups with a pinyin search box and a footer that gives the group count. onCreate fills
 * groups from GroupManager.getGroups and registers handler with the config store; refreshGroups
 * reloads from GroupInfo.queryAllGroups and reruns the current filter. filterGroups hands the
 * adapter either the full list or the matches, and adds or removes the count footer. Tapping a
 * group opens ComposeActivity for it, and forwards a message when the activity was started with
 * mode 1.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupsListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	  private MessageManager groupManager;
	  /**
	   * The same list object is given to the adapter, refilled in place, and handed back by
	   * filterGroups when the filter is empty.
	   */
	  private ArrayList groups = new ArrayList<GroupInfo>();

	  private ListView listView;
	  private GroupsListAdapter adapter;
	  
	  private Handler handler = new GroupsListHandler(this);
	  private EditText searchEditText;
	  private TextView countTextView; 
	  /**
	   * Read from the "mode" extra. It is 0 by default, and 1 means the message from the starting
	   * intent is forwarded.
	   */
	  private int mode=0;
	  /**
	   * Refills the group list and reapplies the current search filter before notifying the
	   * adapter.
	   */
	  final void refreshGroups()
	  {
		groups.clear();
		groups.addAll(GroupInfo.queryAllGroups());
	    if (adapter == null)
	      adapter = new GroupsListAdapter(this, R.layout.mx_groups_list_item, groups);
	    filterGroups(searchEditText.getText().toString());
	    adapter.notifyDataSetChanged();
	    // The footer always shows the size of the whole list, not the number of filtered matches.
	    countTextView.setText(groups.size() + "个群组");
	  }

	  final void filterGroups(String filterText)
	  {
	    // Example: the filter "Ab" is lowercased to "ab", and every group whose lowercased
	    // PinyinUtils.getSpacedPinyin name contains "ab" is kept.
	    List searchResults = new ArrayList();

	    if (!StringUtils.isEmpty(filterText))
	    {
	      // While a filter is active the count footer is removed. The empty branch puts it back
	      // only when no footer is present, so it is not added twice.
	      listView.removeFooterView(countTextView);
	      searchResults.clear();
	      for (GroupInfo group : (ArrayList<GroupInfo>) groups)
	      {
	    	  String matchString = PinyinUtils.getSpacedPinyin(group.getGroupName()).toLowerCase();
	    	  if(matchString.contains(filterText.toLowerCase())){
	    		  searchResults.add(group);
	    	  }
	      }
	    }
	    else
	    { 
	      // An empty filter, as StringUtils.isEmpty judges it, shows the whole list itself rather
	      // than a copy.
	      searchResults =groups;
	      if (listView.getFooterViewsCount() < 1) {
	        listView.addFooterView(countTextView);
	      }
	    }
	    adapter.setGroups(searchResults);
	  }
	  

	  public void onClick(View view)
	  {
	    super.onClick(view);

	    switch (view.getId())
	    {
	    case R.id.mh_group_list_close_iv:
	      searchEditText.setText("");
	    }
	  }

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.mh_groups_list);
	    setTitleText("群聊");
	    setRightBtnSrc(R.drawable.mx_title_add_btn);
	    mode = this.getIntent().getIntExtra("mode", 0);
	    groupManager = SMMSManager.instance.getConfigStore();
	    groupManager.addHandler(handler);
	    groups.clear();
	    groups.addAll(GroupManager.getGroups());

	    listView = (ListView)findViewById(R.id.groups_lv);
	    listView.setOnItemClickListener(this);
	    countTextView = new TextView(this);
	    countTextView.setTextSize(14.0F);
	    countTextView.setTextColor(Color.rgb(100, 100, 100));
	    countTextView.setText(groups.size() + "个群组");
	    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_height));
	    countTextView.setLayoutParams(layoutParams);
	    countTextView.setGravity(Gravity.CENTER);
	    // Clicks on the footer go to onClick, whose switch reacts only to the close icon.
	    countTextView.setOnClickListener(this);
	    listView.addFooterView(countTextView);

	    this.searchEditText = ((EditText)findViewById(R.id.mh_group_list_search_et));
	    this.searchEditText.addTextChangedListener(new GroupSearchWatcher(this));
	    findViewById(R.id.mh_group_list_close_iv).setOnClickListener(this);
	    adapter = new GroupsListAdapter(this, R.layout.mx_groups_list_item, groups);
	    listView.setAdapter(adapter);
	    
	    // Shows the empty-state layout when there are no groups at creation.
	    if (groups.size() == 0)
	      findViewById(R.id.groups_list_none_ll).setVisibility(View.VISIBLE);
	    
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    // Unregisters the handler added in onCreate, so the config store stops sending it
	    // messages.
	    groupManager.removeHandler(handler);
	  }

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	    Intent intent = new Intent(this, ComposeActivity.class);
	    intent.putExtra("address", adapter.getGroup(position).getGroupId());
	    intent.putExtra("conversation_type", 1);
	    // mode 1: forwarding a message into the chosen group
	    if(mode == 1){
	    	intent.putExtra("transmit_media", true);
	    	// The forwarded message is carried over as a Serializable extra from the intent that
	    	// started this activity.
	    	intent.putExtra("forward_message", getIntent().getSerializableExtra("forward_message"));
	    }
	    startActivity(intent);
	    finishAll();
	  
	  }

	  
	  @Override
	  protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	  }
	  
	  @Override
	  protected void onRightBtnClick() {
		super.onRightBtnClick();
		Intent intent = new Intent(this, PickContactsActivity.class);
		intent.putExtra("mode", 0);
		startActivity(intent);
	  }
}
