/*
 * Shows the enterprise address book as an expandable list of groups and their members, with search
 * filtering and a context menu to edit or delete a member. Group and member lists live in static
 * fields of EnterpriseContactData, shared by this activity, its adapter and the filter.
 * EnterpriseContactHandler calls refreshData or shows a toast for each result code it receives.
 * Click, search text and touch handling sit in separate listener classes that each hold a
 * reference back to this activity.
 */
package com.renbevik.ssms.ui.contact;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.enterprise.EnterpriseContact;
import com.renbevik.ssms.enterprise.EnterpriseContactAdapter;
import com.renbevik.ssms.enterprise.EnterpriseContactData;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.ui.pickcontact.enterprise.UpdateEnterpriseContactActivity;
import com.renbevik.ssms.ui.pickcontact.widget.ContactSearchEditText;

import java.util.Comparator;
import java.util.List;

public class EnterpriseContactActivity extends BaseActivity {

	/**
	 * Registered with contactManager in initViews and removed in onDestroy, so initViews must have
	 * run before onDestroy.
	 */
	Handler handler = new EnterpriseContactHandler(this);
	EnterpriseContactData contactManager;
	EnterpriseContactAdapter adapter;
	ProgressDialog progressDialog;

	private ExpandableListView expandableListView;

	List groups;
	private List childItems;

	ContactSearchEditText searchEditText;
	Comparator comparator = new MemberComparator(this);

	private void initViews() {
		expandableListView = (ExpandableListView) findViewById(R.id.expandList);
		expandableListView.setOnGroupClickListener(new EnterpriseGroupClickListener(this));
		expandableListView.setOnChildClickListener(new EnterpriseChildClickListener(this));

		contactManager = new EnterpriseContactData();
		contactManager.addListener(handler);

		groups = EnterpriseContactData.groups;
		childItems = EnterpriseContactData.contacts;
		adapter = new EnterpriseContactAdapter(this, groups, childItems);
		expandableListView.setAdapter(adapter);

		// Groups are fetched only when none are held yet; a non-empty static list from an earlier
		// visit is shown straight away.
		if (groups == null || groups.size() < 1) {
			showProgress("正在加载组织通讯录分组");
			contactManager.loadGroups();
		}

		searchEditText = (ContactSearchEditText) findViewById(R.id.search);
		searchEditText.addTextChangedListener(new EnterpriseSearchTextWatcher(this));

		expandableListView.setOnTouchListener(new EnterpriseSearchTouchListener(this));

		findViewById(R.id.contact_list_fragment_close_iv).setOnClickListener(new EnterpriseClearSearchListener(this));
	}

	/**
	 * One dialog is reused for the activity's life, and only its message changes.
	 */
	final void showProgress(String str) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(str);
		progressDialog.show();
	}

	/**
	 * Called by the handler after a load or delete: it closes the progress dialog, rereads the
	 * static lists, and reapplies the current search text so the shown subset matches the new
	 * data.
	 */
	final void refreshData() {
		dismissProgress();
		groups = EnterpriseContactData.groups;
		childItems = EnterpriseContactData.contacts;

		if (adapter != null) {
			adapter.notifyDataSetChanged();
			adapter.getFilter().filter(searchEditText.getText().toString());
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Unchecks every member in the static contacts lists; the inner bound comes from childItems,
	 * so contacts must have at least groups.size() entries.
	 */
	private void clearSelection() {
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < ((List) childItems.get(i)).size(); j++) {

				((EnterpriseContact) ((List) EnterpriseContactData.contacts.get(i)).get(j)).setChecked(false);
			}
		}
	}

	@Override
	protected void onCheckedChanged(int checkedId) {
		super.onCheckedChanged(checkedId);
		// Checked id 1 swaps this screen for PickContactsActivity, with the transition animation
		// disabled for both the start and the finish.
		if (checkedId == 1) {
			Intent intent = null;
			intent = new Intent(this, PickContactsActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int group;
		int child;

		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
				.getMenuInfo();
		// The packed position from the context menu info splits into a group and a child index,
		// e.g. group 2 and child 5, which pick the member out of childItems.
		group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		EnterpriseContact contact = ((EnterpriseContact) ((List) childItems.get(group)).get(child));

		switch (item.getItemId()) {
			case R.id.contact_menu_edit:
				Intent updateContact = new Intent(this, UpdateEnterpriseContactActivity.class);
				updateContact.putExtra("key_contact_name", contact.getName());
				updateContact.putExtra("key_contact_number", contact.getNumber());
				updateContact.putExtra("key_contact_email", contact.getSortKey());

				updateContact.putExtra("key_contact_group_index", group);
				updateContact.putExtra("key_contact_child_index", child);
				startActivity(updateContact);
				break;
			case R.id.contact_menu_delete:
				// Deletion waits for confirmation; the listener keeps the group and child indexes
				// of the tapped member.
				DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.contact_menu_delete)
						+ "", getString(R.string.confirm),
						new EnterpriseDeleteConfirmListener(this, group, child), this);
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_enterprise_contact);

		setRightBtnVisibility(View.INVISIBLE);
		setTitleText("组织通讯录");
		initViews();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		int type = ExpandableListView
				.getPackedPositionType(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition);
		// only contacts, not groups, get the context menu
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
		{
			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle(R.string.choice);
			inflater.inflate(R.menu.pick_contact_context_menu, menu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactManager.removeListener(handler);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The static lists outlive this activity, so check marks and the filtered list are reset
		// when it stops instead of carrying into the next visit.
		clearSelection();
		EnterpriseContactData.filteredContacts.clear();
	}
}
