/*
 * Edits a group's name. The old name and the group id come from the key_group_name and
 * key_group_id extras, and the name field is prefilled with the old name. Saving sends a rename
 * through a GroupManager whose results reach GroupRenameHandler, which is registered in onCreate
 * and removed in onDestroy. The progress dialog shown while renaming is closed by dismissProgress,
 * which onStop also calls.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.StringUtils;

/**
 * 修改群组名称页面
 */
public class GroupRenameActivity extends BaseActivity {

	private String groupId;
	private EditText nameEdit;
	private String oldName;
	private Handler handler;
	private GroupManager groupManager;

	private NonDismissProgressDialog progressDialog;

	public GroupRenameActivity() {
		super();
		this.handler = new GroupRenameHandler(this);
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create);
		setTitleText(R.string.create_group_title);
		setRightBtnText(R.string.save);

		Intent intent = getIntent();
		// key_group_name must be present, since oldName.length() puts the cursor after the
		// prefilled name.
		oldName = intent.getStringExtra("key_group_name");
		groupId = intent.getStringExtra("key_group_id");

		nameEdit = (EditText) this.findViewById(R.id.create_group_name_et);
		nameEdit.setText(oldName);
		nameEdit.setSelection(oldName.length());

		groupManager = new GroupManager();
		groupManager.addHandler(handler);

		progressDialog = new NonDismissProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupManager.removeHandler(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		String name = nameEdit.getText().toString();
		// An empty name gets a toast and keeps the page open.
		if (StringUtils.isEmpty(name)) {
			showToast(R.string.create_group_name_error);
			return;
		}

		// An unchanged name closes the page without a server call.
		if (oldName.equals(name)) {
			finish();
			return;
		}

		// Offline, a toast is shown and the page stays open; otherwise the dialog stays up until
		// dismissProgress closes it.
		if (!SMMSManager.instance.getAccountStore().isOnline()) {
			showToast("无法修改");
			return;
		} else {
			progressDialog.setMessage("正在修改名称...");
			progressDialog.show();
		}

		groupManager.renameGroup(groupId, name);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
	}
}
