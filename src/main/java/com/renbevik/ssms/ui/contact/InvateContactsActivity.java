/*
 * Lets the user pick several contacts and invite them by SMS after a confirmation dialog. Contacts
 * are loaded on a background thread by InviteContactsLoader behind a loading dialog, and initViews
 * sets up the views only once. The selection is a map keyed by contact address that the select-all
 * button, row taps and the confirm button all read and change.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InvateContactsActivity extends BaseActivity {

	ListView contactListView;
	List contacts = new ArrayList();
	InviteContactsAdapter adapter;
	LinearLayout sectionsLayout;
	EditText searchEditText;
	/**
	 * Guards initViews so listeners and index letters are added only once, even if it is called
	 * again.
	 */
	private boolean initialized = false;
	private Button selectAllButton;
	Logger logger = new Logger("InvateContactsActivity", true);
	private NonDismissProgressDialog loadingDialog;

	/**
	 * Keys are contact addresses; a key's presence marks selection, and the Boolean value is not
	 * consulted here.
	 */
	HashMap selectedContacts = new HashMap();

	/**
	 * 27 index entries: # followed by A to Z.
	 */
	String[] sectionIndexes = new String[] { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	int sectionCount = 0;
	/** Screen position and height of the index strip, measured on its first touch. */
	int sectionTop = 0;
	int sectionHeight = 0;
	int keyboardHeight = 0;
	int loadedCount = 0;
	int lastPosition = 0;

	/**
	 * Created during construction on the main thread, so the messages it receives are handled on
	 * that thread.
	 */
	Handler handler = new InviteContactsHandler(this);

	private void loadContacts() {
		showLoadingDialog();
		// Loading runs off the main thread; the dialog stays up until dismissLoadingDialog or
		// onStop closes it.
		new Thread(new InviteContactsLoader(this)).start();
	}

	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new NonDismissProgressDialog(this);
		}
		loadingDialog.show();
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	final void initViews() {
		if (!initialized) {
			initialized = true;

			selectAllButton = (Button) findViewById(R.id.mx_pick_sys_contact_select_btn);
			selectAllButton.setOnClickListener(this);

			searchEditText = (EditText) findViewById(R.id.pick_sys_contact_search_et);
			searchEditText.addTextChangedListener(new InviteSearchTextWatcher(this));

			contactListView = (ListView) findViewById(R.id.contacts);
			adapter = new InviteContactsAdapter(this, this);
			contactListView.setAdapter(adapter);
			contactListView.setFadingEdgeLength(0);
			contactListView.setOnTouchListener(new InviteSearchTouchListener(this));
			contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			findViewById(R.id.pick_sys_contact_close_iv).setOnClickListener(this);

			buildSectionIndex();
		}
	}

	private void buildSectionIndex() {
		sectionsLayout = (LinearLayout) findViewById(R.id.pick_sys_sections_ll);

		for (String section : sectionIndexes) {
			TextView tv = new TextView(this);
			tv.setText(section);
			tv.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			tv.setTextSize(12);
			// Every letter gets weight 1, so the strip is split evenly: a 540-pixel strip gives
			// each of the 27 letters 20 pixels.
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			tv.setGravity(Gravity.CENTER);
			tv.setOnTouchListener(new InviteIndexTouchListener(this));
			sectionsLayout.addView(tv);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Set set = selectedContacts.keySet();
		switch (v.getId()) {
		case R.id.pick_sys_contact_close_iv:
			searchEditText.setText("");
			break;
		case R.id.mx_pick_sys_contact_select_btn:
			// Select-all toggles on counts: with 3 of 5 selected, the 2 missing addresses are
			// added and the label switches; with 5 of 5 selected, the map is cleared.
			if (set.size() != contacts.size()) {
				if (selectAllButton != null) {
					selectAllButton.setText("不选");
				}

				for (Iterator itr = contacts.iterator(); itr.hasNext();) {
					ConversationItem ci = (ConversationItem) itr.next();
					if (!set.contains(ci.getAddress())) {
						selectedContacts.put(ci.getAddress(), true);
					}
				}
			} else {
				if (selectAllButton != null) {
					selectAllButton.setText("全选");
				}

				selectedContacts.clear();
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.mx_invate_contact_item_content_ll:
			// The tapped row's tag is read as its ConversationItem, and that item's address is
			// toggled in or out of the selection.
			ConversationItem ci = (ConversationItem) v.getTag();

			if (!set.contains(ci.getAddress())) {
				selectedContacts.put(ci.getAddress(), true);
			} else {
				selectedContacts.remove(ci.getAddress());
			}

			// The button label follows whether the selection now covers the whole list.
			if (selectedContacts.size() == contacts.size()) {
				if (selectAllButton != null) {
					selectAllButton.setText("不选");
				}
			} else {
				if (selectAllButton != null) {
					selectAllButton.setText("全选");
				}
			}
			adapter.notifyDataSetChanged();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mx_invate_contacts);
		setTitleText("批量邀请");
		setRightBtnSrc(R.drawable.mx_title_confirm_btn);
		loadContacts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		Set set = selectedContacts.keySet();
		int size = set.size();
		if (size == 0) {
			showToast("至少选择一项");
			return;
		}

		// The key set is a live view of selectedContacts, so the confirm listener sees the
		// selection as it is when it runs.
		DialogHelper.showDoubleButtonDialog("提示", "我们将通过发送普通短信邀请您所选中的非密信用户，将会产生费用（详细资费请咨询运营商）。确定邀请？", "确定",
				new InviteSmsConfirmListener(this, set), "取消", new InviteCancelListener(this), this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the loading dialog if the activity leaves before loading ends.
		dismissLoadingDialog();
	}
}
