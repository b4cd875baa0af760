/*
 * Shows the settings screen for one conversation, identified by the key_address extra: pin-to-top
 * and mute switches, a member grid, and actions to search, clear history or pick a background
 * image. Switch changes are written straight to ConversationStore or ContactDao. The picker and
 * contact-info screens report back through onActivityResult, which tells them apart by request
 * code. onCreate has to run first, because every handler reads address.
 */
package com.renbevik.ssms.ui.compose;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.contact.ContactInfoActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class MessageDetailsActivity extends BaseActivity
	implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener
{
	private GridView gridView;
	private MemberListAdapter gridAdapter;
	private CheckBox topCheckBox;
	private CheckBox disturbanceCheckBox;
	
	private boolean topPinned = false;
	private boolean muted = false;
	ArrayList sessionItems;
	String address;
	/**
	 * Request code for the image picker; the contact-info screen opened from the grid uses 0, so
	 * the two results never collide.
	 */
	private int pickRequestCode = 1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful return from the contact-info screen only redraws the grid.
		if ((requestCode == 0) && (resultCode == RESULT_OK)) {
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		} else if ((resultCode == RESULT_OK) && (requestCode == pickRequestCode) && (data != null)) {
			// The picked image URI is turned into a file path; an empty path means the lookup
			// failed, and a toast is shown.
			String str = FileUtils.getPathFromUri(this, data.getData());
			if (StringUtils.isEmpty(str)) {
				showToast(getString(R.string.type_pick_photo_failed));
				return;
			}
			// type_not_support is a marker result meaning the picked file cannot be used, and it
			// is handled in the else branch.
			if ((!(str.equals("type_not_support")))) {
				String filename = SDCardManager.copyImageTo(str, SDCardManager.imageDir);
				// copyImageTo signals failure with the string "copyfailue", or "SDCardUnavailable"
				// when the card has no folders; any other value is the copied file name stored as
				// this conversation's background.
				if (filename.equals("copyfailue") || filename.equals("SDCardUnavailable")) {
					showToast("背景设置失败");
					return;
				} else {
					ConversationStore.setBackground(address, filename);
					showToast("背景设置成功");
					return;
				}
			} else {
				showToast(getString(R.string.type_not_support));
				return;
			}
			
		}
		
		
		
	}

	private void confirmClearHistory() {
		// The dialog names the contact through ContactUtils2 and leaves the deletion to
		// MessageDeleteClickListener, which receives this activity.
		DialogHelper.showCancelableDialog("提示",String.format("确定删除和%s的聊天记录吗？",
				ContactUtils2.getContactName(address)), "清空", new MessageDeleteClickListener(this), this);
	}
	
	private void openImagePicker() {
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, pickRequestCode);
	}

	private void openSearch() {
		Intent intent = new Intent(this, SearchMsgActivity.class);
		intent.putExtra("address", address);
		// Conversation type 0 makes SearchMsgActivity take portraits by address rather than by
		// sender.
		intent.putExtra("conversation_type", 0);
		startActivity(intent);
	}

	/**
	 * Keeps the field and the stored notice setting for this address in step.
	 */
	private void setMuted(boolean b) {
		muted = b;
		ContactDao.updateMsgNotice(address, muted);
	}

	/**
	 * Records the pin state for this address in ConversationStore; this screen always passes 0 as
	 * the third argument.
	 */
	private void setTopPinned(boolean b) {
		topPinned = b;
		ConversationStore.setTopConversation(address, topPinned, 0);
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.mx_message_details_top_cb:
			setTopPinned(isChecked);
			break;

		case R.id.mx_message_details_disturbance_cb:
			setMuted(isChecked);
			break;
		}

	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.mx_message_details_clear_tv:
			confirmClearHistory();
			break;

		case R.id.mx_message_details_search_tv:
			openSearch();
			break;

		case R.id.mx_message_details_set_bg_tv:
			openImagePicker();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mx_message_details);
		setTitleText("聊天信息");
		setRightBtnVisibility(View.INVISIBLE);
		
		this.topCheckBox = ((CheckBox) findViewById(R.id.mx_message_details_top_cb));
		this.topCheckBox.setOnCheckedChangeListener(this);
		this.disturbanceCheckBox = ((CheckBox) findViewById(R.id.mx_message_details_disturbance_cb));
		this.disturbanceCheckBox.setOnCheckedChangeListener(this);
		findViewById(R.id.mx_message_details_set_bg_tv).setOnClickListener(this);
		findViewById(R.id.mx_message_details_search_tv).setOnClickListener(this);
		findViewById(R.id.mx_message_details_clear_tv).setOnClickListener(this);
		
		this.address = getIntent().getStringExtra("key_address");
		sessionItems = ContactDao.findListByNumber(this.address);
		// Both flags are loaded before the boxes are checked; a conversation counts as muted when
		// ContactDao reports its address as existing.
		this.topPinned = ConversationStore.isTopByAddress(this.address);
		this.muted = ContactDao.isExists(this.address);
		
		// The listeners are already attached, so setChecked(true) fires onCheckedChanged and
		// writes the loaded value back to storage, while setChecked(false) on an unchecked box
		// fires nothing.
		this.topCheckBox.setChecked(this.topPinned);
		this.disturbanceCheckBox.setChecked(this.muted);
		
		this.gridView = ((GridView) findViewById(R.id.mx_message_details_gv));
		this.gridView.setOnItemClickListener(this);
		this.gridAdapter = new MemberListAdapter(this, this);
		this.gridView.setAdapter(this.gridAdapter);
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
			// Every grid position opens contact info for this conversation's address as a
			// non-contact entry; request code 0 triggers the grid refresh in onActivityResult.
			Intent intent = new Intent(this, ContactInfoActivity.class);
			intent.putExtra("key_is_contact_data", Boolean.valueOf(false));
			intent.putExtra("key_number", address);
			startActivityForResult(intent, 0);
	}

	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
