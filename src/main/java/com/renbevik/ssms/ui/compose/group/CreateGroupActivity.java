/*
 * Collects a group name, lets the user pick members in PickContactsActivity, then asks
 * GroupManager to create the group with them. The right button checks the name and connectivity
 * and starts the picker with request code 0. onActivityResult splits the returned member list and
 * calls createGroup, which shows a progress dialog before sending the request. resultHandler is
 * registered with groupService in onCreate and removed in onDestroy, and the dialog is closed
 * through dismissDialog, which onStop also calls.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.StringUtils;

public class CreateGroupActivity extends BaseActivity {

	private EditText nameEditText;
	private String groupName;
	private String[] members;
	private final int flag = 0;
	private Handler resultHandler = new CreateGroupHandler(this);
	private GroupManager groupService;
	private NonDismissProgressDialog progressDialog;

	/**
	 * Does nothing when the dialog is null or not showing, so it can be called more than once
	 * without harm.
	 */
	final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void createGroup() {
		// Connectivity is checked again here because it may have changed while the contact picker
		// was open.
		if (!SMMSManager.instance.getAccountStore().isOnline()) {
			SSMSApplication.showToast(R.string.nonet_notice_3);
		} else {
			progressDialog.setMessage("正在创建群组...");
			progressDialog.show();
			groupService.addMembers(groupName, members);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// The picker returns one ';'-separated string, so "a;b;c" becomes three member
				// entries; a result code other than RESULT_OK leaves members unchanged and creates
				// nothing.
				members = data.getStringExtra("members").split(";");
				createGroup();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create);
		setTitleText(R.string.create_group_title);
		setRightBtnText(R.string.next);
		nameEditText = (EditText) findViewById(R.id.create_group_name_et);
		progressDialog = new NonDismissProgressDialog(this);
		groupService = new GroupManager();
		groupService.addHandler(resultHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupService.removeHandler(resultHandler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		groupName = nameEditText.getText().toString();
		// An empty name stops here, before the picker is opened, so the picker result always
		// arrives with groupName already set.
		if (StringUtils.isEmpty(groupName)) {
			showToast(R.string.create_group_name_error);
		} else {
			if (!SMMSManager.instance.getAccountStore().isOnline()) {
				SSMSApplication.showToast(R.string.nonet_notice_3);
			} else {
				Intent intent = new Intent(this, PickContactsActivity.class);
				intent.putExtra("title", "发起群聊");
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissDialog();
	}

}
