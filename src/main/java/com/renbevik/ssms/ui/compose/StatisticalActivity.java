/*
 * Shows who has and has not read one message, in a group or a direct conversation. onCreate takes
 * the message and the group flag from the intent, builds items with loadGroupItems or
 * loadContactItems, and only then creates the adapter.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class StatisticalActivity extends BaseActivity {

	private ListView listView;
	private StatisticAdapter adapter;
	
	private Message2 message;
	private boolean isGroup;
	private GroupInfo groupData;
	
	ArrayList items = new ArrayList();
	
	private void loadGroupItems() {
		// Read users form a list separated by ";"; if the group record is gone, only those users
		// are listed, all marked as read.
		String readList = this.message.getReadUsers();
		if (this.groupData == null) {
			if (!StringUtils.isEmpty(readList)) {
				for (String member : readList.split(";")) {
					this.items.add(new StatisticItem(this, member, true));
				}
			}
		}else {
			String selfNumber = SMMSManager.instance.getAccountStore().getUserId();
			// Each member except the logged-in user gets a row: members "a;b;me" with readers "a"
			// give a as read and b as unread.
			for(String member : groupData.getMemberNumbers().split(";")) {
				if (!member.equals(selfNumber)) {
					// An empty read list marks every member unread without any lookup.
					if (StringUtils.isEmpty(readList)) {
						this.items.add(new StatisticItem(this, member, false));
					}else {
						if (StringUtils.listContains(readList, member)) {
							this.items.add(new StatisticItem(this, member, true));
						}else {
							this.items.add(new StatisticItem(this, member, false));
						}
					}
				}
			}
		}
	}
	
	private void loadContactItems() {
		String readList = this.message.getReadUsers();
		// The address may list several recipients separated by ";"; the logged-in user is skipped,
		// and each other recipient is marked by whether the read list contains it.
		for(String as : message.getAddress().split(";")) {
			if (as.equals(SMMSManager.instance.getAccountStore().getUserId())) {
				continue;
			}else {
				if (StringUtils.isEmpty(readList)) {
					this.items.add(new StatisticItem(this, as, false));
				}else {
					if (StringUtils.listContains(readList, as)) {
						this.items.add(new StatisticItem(this, as, true));
					}else {
						this.items.add(new StatisticItem(this, as, false));
					}
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_message_statistical);
		setRightBtnVisibility(View.INVISIBLE);
		setTitleText("查阅统计");
		this.message = ((Message2) getIntent().getSerializableExtra(
				"key_message"));
		this.isGroup = getIntent().getBooleanExtra("key_is_group", false);
		this.groupData = GroupManager.findGroup(this.message.getAddress());
		// The toast warns that the group is gone, but loading still goes on with whatever the read
		// list holds.
		if ((this.groupData == null) && (this.isGroup)) {
			showToast("群组信息已不不存在，无法查看到未读列表");
		}
		if (this.isGroup) {
			loadGroupItems();
		}else {
			loadContactItems();
		}
		this.listView = ((ListView) findViewById(R.id.mx_message_statistical_lv));
		this.adapter = new StatisticAdapter(this, this);
		this.listView.setAdapter(this.adapter);
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
