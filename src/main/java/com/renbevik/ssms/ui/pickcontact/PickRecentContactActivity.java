/*
 * Lists recent conversation addresses so the user can pick one to receive the attachments from the
 * "forward_message" extra. loadContacts builds one RecentContact per address for
 * RecentContactAdapter, and SearchWatcher listens to the search box. Tapping a row runs
 * forwardMedia, and the new-conversation link hands the same attachments to PickContactsActivity
 * in forward mode.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.PinyinUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class PickRecentContactActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * RecentContact rows rebuilt by loadContacts; the adapter is built on this same list.
	 */
	ArrayList contacts = new ArrayList();
	EditText searchEdit;
	ListView listView;
	RecentContactAdapter adapter;
	ArrayList forwardMessages = new ArrayList();
	/**
	 * Duration in seconds of the last audio attachment that forwardMedia measured.
	 */
	int duration;

	/**
	 * Ranks each address: 0 for a saved contact, named from the contact and flagged by its
	 * message-notice setting; 1 for a group conversation (hidden type 1), named by
	 * getGroupTitleWithCount and always flagged; 2 for anything else, left unnamed. Named entries
	 * also get the spaced pinyin of the name as their label.
	 */
	private void loadContacts() {
		contacts.clear();
		Iterator iterator = ConversationStore.listAddresses().iterator();
		RecentContact recentContact;
		// The for loop's update clause adds each built contact after its body runs, so every
		// address yields exactly one entry.
		for (; iterator.hasNext(); contacts.add(recentContact)) {
			String address = (String) iterator.next();
			recentContact = new RecentContact(this, address);
			// A saved contact is checked before the group case, so a saved address gets rank 0
			// even when its hidden type is 1.
			boolean isMulti = ConversationStore.getHiddenByAddress(address) == 1;
			if (ContactDao.exists(address)) {
				String name = ContactUtils2.getMassName(address);
				recentContact.setName(name);
				recentContact.setLabel(PinyinUtils
						.getSpacedPinyin(name));
				recentContact.setRank(0);
				recentContact.setFlagged(ContactDao.isMsgNotice(address));
			} else {
				if (isMulti) {
					String name = GroupManager
							.getGroupTitleWithCount(address);
					recentContact.setName(name);
					recentContact.setLabel(PinyinUtils
							.getSpacedPinyin(name));
					recentContact.setRank(1);
					recentContact.setFlagged(true);
				} else {
					recentContact.setRank(2);
				}
			}
		}
	}

	/**
	 * Same copy-in step as PickContactsActivity.sendForwardMessages: attachments outside the app's
	 * folder for their type are copied and re-pathed, images and videos get their thumbnail
	 * copied, and audio gets its duration. Compose then opens with the list, and finishAll runs.
	 */
	private void forwardMedia(String address) {
		Iterator iterator = forwardMessages.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				Intent intent = new Intent(this, ComposeActivity.class);
				intent.putExtra("address", address);
				intent.putExtra("conversation_type", ConversationStore.getHiddenByAddress(address));
				intent.putExtra("transmit_media", true);
				intent.putExtra("forward_message", forwardMessages);
				startActivity(intent);
				finishAll();
				break;
			}
			AttachmentInfo ainfo = (AttachmentInfo) iterator.next();
			if (ainfo.type == MessageType.IMAGE.ordinal()) {
				if (!ainfo.path.startsWith(SDCardManager.imageDir)) {
					// copyImageTo is called for both the copy target and the new path, so it must
					// return the same path for the same input.
					SDCardManager.copyFile(
							ainfo.path,
							SDCardManager.copyImageTo(
									MessageType.values()[ainfo.type],
									ainfo.path));
					ainfo.path = SDCardManager.copyImageTo(
							MessageType.values()[ainfo.type], ainfo.path);
					String oldPath = SDCardManager.favouriteThumbnailsDir
							+ File.separator
							+ SDCardManager.getFileName(ainfo.path);
					String newPath = SDCardManager.thumbnailDir
							+ File.separator
							+ SDCardManager.getFileName(ainfo.path);

					SDCardManager.copyFile(oldPath, newPath);
				}
			} else if (ainfo.type == MessageType.VIDEO.ordinal()) {
				if (!ainfo.path.startsWith(SDCardManager.videoDir)) {
					SDCardManager.copyFile(
							ainfo.path,
							SDCardManager.copyImageTo(
									MessageType.values()[ainfo.type],
									ainfo.path));
					ainfo.path = SDCardManager.copyImageTo(
							MessageType.values()[ainfo.type], ainfo.path);
					String thumbinalDecryptPath = SDCardManager
							.getVideoThumbnailPath(ainfo.path);
					String oldPath = SDCardManager.favouriteThumbnailsDir
							+ File.separator
							+ SDCardManager.getFileName(thumbinalDecryptPath);

					String newPath = SDCardManager.thumbnailDir
							+ File.separator
							+ SDCardManager.getFileName(thumbinalDecryptPath);

					SDCardManager.copyFile(oldPath, newPath);
				}
			} else if (ainfo.type == MessageType.AUDIO.ordinal()) {
				if (!ainfo.path.startsWith(SDCardManager.voiceDir)) {
					SDCardManager.copyFile(
							ainfo.path,
							SDCardManager.copyImageTo(
									MessageType.values()[ainfo.type],
									ainfo.path));
					ainfo.path = SDCardManager.copyImageTo(
							MessageType.values()[ainfo.type], ainfo.path);
					String decryptPath = SDCardManager.encryptToTimestampedFile(ainfo.path);
					MediaPlayer player = MediaPlayer.create(this,
							Uri.parse(decryptPath));
					// Milliseconds to seconds, rounded: 2499 ms gives 2.499, which is stored as 2.
					BigDecimal bd = new BigDecimal(player.getDuration())
							.movePointLeft(3);
					player.release();
					duration = Math.round(bd.floatValue());
					ainfo.duration = duration;
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Starting a new conversation passes the attachments on instead of forwarding here; mode 1
		// makes PickContactsActivity run its own forwarding.
		case R.id.rc_new_conversation_tv:
			Intent intent = new Intent(this, PickContactsActivity.class);
			intent.putExtra("mode", 1);
			intent.putExtra("forward_message", forwardMessages);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_pick_recent_contact);
		setTitleText("最近联系人");
		setRightBtnVisibility(View.INVISIBLE);
		// Replaces the empty default list, so without the extra the field becomes null.
		forwardMessages = (ArrayList) getIntent().getSerializableExtra(
				"forward_message");
		loadContacts();
		View view = findViewById(R.id.rc_new_conversation_tv);
		view.setOnClickListener(this);
		listView = (ListView) this.findViewById(R.id.rc_lv);
		listView.setOnItemClickListener(this);
		adapter = new RecentContactAdapter(this, this,
				R.layout.mh_pick_recent_contact_item, R.id.rc_item_name_tv,
				contacts);
		listView.setAdapter(adapter);
		searchEdit = (EditText) findViewById(R.id.rc_search_et);
		searchEdit.addTextChangedListener(new SearchWatcher(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read through the adapter, so the position is resolved against the adapter's
		// own items.
		RecentContact contact = (RecentContact) adapter.getItem(position);
		String address = contact.getNumber();
		forwardMedia(address);
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}
}
