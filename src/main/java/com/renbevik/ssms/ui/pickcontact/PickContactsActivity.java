/*
 * Lets the user pick one or more contact addresses, then acts on the intent's "mode" extra: 0
 * composes to one address or creates a group for several, 1 forwards the passed attachments, 2
 * returns the joined addresses to the caller, 3 hides the confirm button, and 4 composes to the
 * selection. Contact-list fragments report picks through ContactSelectionListener, which fills
 * selectedAddresses and refreshes the confirm count, and confirm runs sendResult. Group creation
 * goes through a GroupManager whose results reach PickContactsHandler, registered in onCreate and
 * removed in onDestroy.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.h.packet.UserType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.BaseFragmentActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.pickcontact.enterprise.EnterpriseContactActivity;
import com.renbevik.ssms.ui.pickcontact.enterprise.EnterpriseContactFragment;
import com.renbevik.ssms.utils.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class PickContactsActivity extends BaseFragmentActivity implements
		ContactSelectionListener {

	/**
	 * Addresses picked so far, kept in pick order until sendResult sorts them; adding the same
	 * address twice keeps both copies, and remove drops one copy.
	 */
	ArrayList selectedAddresses = new ArrayList();
	int mode = 0;
	private GroupManager groupManager;
	private ArrayList forwardMessages;
	/**
	 * onStop calls setRestart(false) only while this is true; each path here that opens another
	 * screen sets it to false before starting it.
	 */
	private boolean needsCleanup;

	private PickContactsPagerAdapter pagerAdapter;
	ViewPager viewPager;
	private RadioGroup tabGroup;
	RadioButton contactButton;
	RadioButton enterpriseButton;
	private int currentTab = 0;

	private NonDismissProgressDialog progressDialog;
	private final int defaultType = 1;
	/**
	 * 1 for plain contacts, 2 when the account is an enterprise type; onCreate sets it in both
	 * cases.
	 */
	int pickType = defaultType;

	ContactListFragment picker;
	EnterpriseContactFragment enterpriseContacts;

	Handler handler = new PickContactsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_pick_contact);
		setRightBtnText(R.string.confirm);
		progressDialog = new NonDismissProgressDialog(this);
		groupManager = new GroupManager();
		groupManager.addHandler(handler);
		// Enterprise accounts get the tab row for switching between the contact and enterprise
		// lists.
		if (AccountManager.isEnterpriseType((UserType) null)) {
			pickType = 2;
			findViewById(R.id.pick_contact_rg_ll).setVisibility(View.VISIBLE);
		} else {
			pickType = 1;
			findViewById(R.id.pick_contact_rg_ll).setVisibility(View.GONE);
		}

		String tmpTitle = getIntent().getStringExtra("title");
		if (StringUtils.isEmpty(tmpTitle)) {
			// Falls back to a built-in title when the caller gives none.
			tmpTitle = "选取联系人";
		}
		setTitleText(tmpTitle);
		mode = getIntent().getIntExtra("mode", 0);
		if (mode == 1) {// 转发消息列表
			forwardMessages = (ArrayList) getIntent().getSerializableExtra(
					"forward_message");
		} else if (mode == 3) {
			setRightBtnVisibility(View.INVISIBLE);
		}

		pagerAdapter = new PickContactsPagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPager) findViewById(R.id.pick_contact_vp);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PickContactsPageListener(this));

		tabGroup = (RadioGroup) findViewById(R.id.pick_contact_rg_rg);
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		contactButton = (RadioButton) findViewById(R.id.pick_contact_rg_contact_rb);
		enterpriseButton = (RadioButton) findViewById(R.id.pick_contact_rg_enterprise_rb);
		contactButton.setChecked(true);

		// Posts message 1 to PickContactsHandler half a second after setup.
		handler.sendEmptyMessageDelayed(1, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupManager.removeHandler(handler);
	}

	/**
	 * Group creation needs a connection: offline it only shows a notice, while online it shows the
	 * progress dialog, which dismissProgress later hides, and asks GroupManager to create the
	 * group.
	 */
	private void createGroup(String[] addresses) {
		if (!SMMSManager.instance.getAccountStore().isOnline()) {
			SSMSApplication.showToast(R.string.nonet_notice_3);
		} else {
			progressDialog.setMessage("正在创建群组...");
			progressDialog.show();
			groupManager.createGroup(addresses);
		}
	}

	private void sendResult() {
		// Nothing happens while no address is selected.
		if (selectedAddresses != null && selectedAddresses.size() < 1) {
			return;
		}

		// Sorting makes the joined string independent of pick order, e.g. picks "139" then "138"
		// give "138;139".
		Collections.sort(selectedAddresses);
		String value = "";
		// Each address gets a trailing ';', and the regex below removes only the last one.
		for (String address : (ArrayList<String>) selectedAddresses) {
			value = new StringBuilder(String.valueOf(value))
				.append(address).append(";").toString();
		}

		value = value.replaceAll(";$", "");
		switch (mode) {
		case 0:
			// Several picks create a group instead of opening compose; the split rebuilds the
			// sorted address array from the joined string.
			if (selectedAddresses.size() > 1) {
				String[] addresses = value.split(";");
				createGroup(addresses);
				return;
			}

			Intent intent = new Intent(this, ComposeActivity.class);
			intent.putExtra("address", value);
			needsCleanup = false;
			startActivity(intent);
			finish();
			break;
		case 1:
			sendForwardMessages(value);
			break;
		case 2:
			Intent resultIntent = new Intent();
			resultIntent.putExtra("members", value);
			// "members" holds the ';'-joined addresses.
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case 4:
			Intent composeIntent = new Intent(this, ComposeActivity.class);
			composeIntent.putExtra("address", value);
			needsCleanup = false;
			startActivity(composeIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Before forwarding, each image, video or audio attachment whose path lies outside the app's
	 * own folder for its type is copied in and its path rewritten. Images and videos also get a
	 * thumbnail copied, and audio gets its duration measured. Compose then opens with the updated
	 * list, and finishAll runs.
	 */
	private void sendForwardMessages(String address) {
		Iterator iterator = forwardMessages.iterator();
		Object item;
		// The loop exits only through the break after compose is started, once the iterator is
		// empty.
		while (true) {
			if (!iterator.hasNext()) {
				item = new Intent(this, ComposeActivity.class);
				((Intent) item).putExtra("address", address);
				((Intent) item).putExtra("conversation_type",
						ConversationStore.getHiddenByAddress(address));
				((Intent) item).putExtra("transmit_media", true);
				((Intent) item).putExtra("forward_message",
						forwardMessages);
				needsCleanup = false;
				startActivity((Intent) item);
				finishAll();
				break;
			}
			item = (AttachmentInfo) iterator.next();
			if (((AttachmentInfo) item).type == MessageType.IMAGE
					.ordinal()) {
				if (!((AttachmentInfo) item).path
						.startsWith(SDCardManager.imageDir)) {
					// copyImageTo is called twice with the same arguments, once for the copy
					// target and once for the stored path, so both rely on it returning the same
					// path.
					SDCardManager.copyFile(
							((AttachmentInfo) item).path,
							SDCardManager.copyImageTo(
									MessageType.values()[((AttachmentInfo) item).type],
									((AttachmentInfo) item).path));
					((AttachmentInfo) item).path = SDCardManager
							.copyImageTo(
									MessageType.values()[((AttachmentInfo) item).type],
									((AttachmentInfo) item).path);

					// The thumbnail is copied from the favourites thumbnail folder into the
					// regular one under the image's file name.
					String favouriteThumbnail = SDCardManager.favouriteThumbnailsDir
							+ File.separator
							+ SDCardManager
									.getFileName(((AttachmentInfo) item).path);
					String thumbnail = SDCardManager.thumbnailDir + File.separator
							+ SDCardManager
									.getFileName(((AttachmentInfo) item).path);

					SDCardManager.copyFile(favouriteThumbnail, thumbnail);
				}
			} else if (((AttachmentInfo) item).type == MessageType.VIDEO
					.ordinal()) {
				if (!((AttachmentInfo) item).path
						.startsWith(SDCardManager.videoDir)) {
					SDCardManager.copyFile(
							((AttachmentInfo) item).path,
							SDCardManager.copyImageTo(
									MessageType.values()[((AttachmentInfo) item).type],
									((AttachmentInfo) item).path));
					((AttachmentInfo) item).path = SDCardManager
							.copyImageTo(
									MessageType.values()[((AttachmentInfo) item).type],
									((AttachmentInfo) item).path);
					// Video thumbnails use the file name of the path getVideoThumbnailPath
					// derives, not the video's own name.
					String thumbnailPath = SDCardManager
							.getVideoThumbnailPath(((AttachmentInfo) item).path);
					String favouriteThumbnail = SDCardManager.favouriteThumbnailsDir
							+ File.separator + SDCardManager.getFileName(thumbnailPath);

					String thumbnail = SDCardManager.thumbnailDir
							+ File.separator + SDCardManager.getFileName(thumbnailPath);

					SDCardManager.copyFile(favouriteThumbnail, thumbnail);
				}
			} else if (((AttachmentInfo) item).type == MessageType.AUDIO
					.ordinal()
					&& !((AttachmentInfo) item).path
							.startsWith(SDCardManager.voiceDir)) {
				// Audio already in the voice folder is left as is, and its duration is not
				// measured again.
				SDCardManager.copyFile(((AttachmentInfo) item).path,
						SDCardManager.copyImageTo(
								MessageType.values()[((AttachmentInfo) item).type],
								((AttachmentInfo) item).path));
				((AttachmentInfo) item).path = SDCardManager
						.copyImageTo(
								MessageType.values()[((AttachmentInfo) item).type],
								((AttachmentInfo) item).path);
				String decryptPath = SDCardManager
						.encryptToTimestampedFile(((AttachmentInfo) item).path);
				MediaPlayer player = MediaPlayer.create(this,
						Uri.parse(decryptPath));
				// getDuration gives milliseconds; moving the point three places gives seconds,
				// then rounding turns 4600 ms into 5.
				BigDecimal bd = new BigDecimal(player.getDuration())
						.movePointLeft(3);
				player.release();
				((AttachmentInfo) item).duration = Math.round(bd
						.floatValue());
			}
		}
	}

	/**
	 * Single-pick path: returns the chosen item to the caller as the "contact" extra and closes.
	 */
	@Override
	public void onContactSelected(ConversationItem contact) {
		Intent data = new Intent();
		data.putExtra("contact", contact);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onDeselected(String address) {
		selectedAddresses.remove(address);
		updateConfirmButton();
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		sendResult();
	}

	@Override
	public void onSelected(String address) {
		selectedAddresses.add(address);
		updateConfirmButton();
	}

	final void dismissProgress() {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
			this.progressDialog.dismiss();
	}

	/**
	 * Shows the pick count in the button label, e.g. three picks give confirm(3); zero picks show
	 * the plain label.
	 */
	final void updateConfirmButton() {
		int i = selectedAddresses.size();
		if (i > 0) {
			setRightBtnText(new StringBuilder(String.valueOf(getString(R.string.confirm))).append("(").append(i).append(")").toString());
		} else {
			setRightBtnText(getString(R.string.confirm));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen drops the whole selection, including the enterprise fragment's picks,
		// and closes any progress dialog.
		selectedAddresses.clear();
		updateConfirmButton();
		if (needsCleanup) {
			setRestart(false);
		}
		if (enterpriseContacts != null) {
			enterpriseContacts.clearSelection();
		}
		dismissProgress();
	}

	@Override
	protected void onCheckedChanged2(int checkedId) {
		super.onCheckedChanged2(checkedId);
		// Checked id 0 replaces this screen with EnterpriseContactActivity; the zero transitions
		// on both start and finish keep the switch free of animation.
		if (checkedId == 0) {
			Intent intent = new Intent(this, EnterpriseContactActivity.class);
			needsCleanup = false;
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		}
	}
}
