/*
 * Shows one contact's name, portrait, number and email. The call, chat and message buttons act
 * according to mihuaSubscriber: subscribers get a SIP call and the in-app compose screen, and
 * others get SMS or social invitations and the system SMS app. Data comes from intent extras by
 * default, or from the first ContactDao match for the number when "all_info" is false. onCreate
 * registers updateHandler with the shared ContactManager and onDestroy removes it; the SIP service
 * is bound when the window is attached and unbound when it is detached. The menu and the
 * long-press handlers open confirmation dialogs whose listeners receive this activity.
 */
package com.soldarex.mihua.ui.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.util.InviteUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.ImageUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.List;

@SuppressLint("NewApi")
public class ContactInfoActivity extends BaseActivity implements
		OnClickListener, OnLongClickListener, OnItemLongClickListener {

	private ImageButton backButton;
	private ImageButton editButton;
	private ImageButton moreButton;
	/**
	 * Set only in onCreate; it decides button texts, icons, click targets and whether the
	 * clear-call-log menu item shows.
	 */
	private boolean mihuaSubscriber;
	private TextView nameView;
	private ImageView portraitView;
	private ImageView phoneIconView;
	private RelativeLayout dialLayout;
	private ImageButton messageButton;
	private TextView numberView;
	private TextView emailView;
	private Button callButton;
	private Button chatButton;
	private RelativeLayout notificationLayout;
	String name;
	private String portrait;
	String phoneNumber;
	String email;
	/**
	 * Stays -1 unless bindData finds the current user's SIP account, and the call-log selection
	 * then uses -1.
	 */
	private long accountId = -1;
	private boolean allInfo;
	/**
	 * Not assigned in this class; callContact passes it to CallsUtils as it stands.
	 */
	ISipService sipService;
	private PopupWindow popMenu;
	ContactManager contactManager;
	private ServiceConnection sipConnection = new ContactInfoServiceConnection(this);
	/**
	 * findViews must run first, because bindData and bindListeners use the view fields it fills.
	 */
	private void setupView() {
		findViews();
		bindData();
		bindListeners();
	}

	/**
	 * The menu is built once, so the item visibility chosen here holds for the rest of the
	 * activity's life. Placement and toggling match the contact list screen: the first call while
	 * showing only dismisses it.
	 */
	private void showMenu(View position) {
		if (popMenu == null) {
			View v = getLayoutInflater().inflate(R.layout.mh_contact_info_menu,
					null, false);
			TextView sendVcard = (TextView) v
					.findViewById(R.id.mh_contact_info_send_vcard);
			TextView clearCallLog = (TextView) v
					.findViewById(R.id.mh_contact_info_clear_call_log);
			TextView deleteContact = (TextView) v
					.findViewById(R.id.mh_contact_info_delete_contact);
			// The vCard item is always hidden, although its click handler stays wired.
			sendVcard.setVisibility(View.GONE);
			if (!mihuaSubscriber) {
				clearCallLog.setVisibility(View.GONE);
			}
			sendVcard.setOnClickListener(this);
			clearCallLog.setOnClickListener(this);
			deleteContact.setOnClickListener(this);

			popMenu = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popMenu.setOutsideTouchable(true);
			popMenu.setTouchable(true);
			popMenu.setBackgroundDrawable(new BitmapDrawable());
		}

		if (popMenu.isShowing()) {
			dismissMenu();
		} else {
			int[] location = new int[2];
			position.getLocationOnScreen(location);
			popMenu.showAtLocation(position, Gravity.RIGHT | Gravity.TOP,
					getResources().getDimensionPixelOffset(
							R.dimen.contact_pop_menu_padding_right),
							location[1]
									+ getResources().getDimensionPixelOffset(
											R.dimen.contact_pop_menu_padding_top));
		}
	}

	private void findViews() {

		backButton = (ImageButton) findViewById(R.id.mh_contact_info_back);
		editButton = (ImageButton) findViewById(R.id.mh_contact_info_edit);
		moreButton = (ImageButton) findViewById(R.id.mh_contact_info_more);
		nameView = (TextView) findViewById(R.id.mh_contact_info_name);
		portraitView = (ImageView) findViewById(R.id.mh_contact_info_portrait);
		phoneIconView = (ImageView) findViewById(R.id.mh_contact_info_phone_icon);
		dialLayout = (RelativeLayout) findViewById(R.id.mh_contact_info_dial);
		messageButton = (ImageButton) findViewById(R.id.mh_contact_info_message);
		numberView = (TextView) findViewById(R.id.mh_contact_info_number);
		emailView = (TextView) findViewById(R.id.mh_contact_info_email );
		callButton = (Button) findViewById(R.id.mh_contact_info_call_btn);
		chatButton = (Button) findViewById(R.id.mh_contact_info_chat_btn);
		notificationLayout = (RelativeLayout) findViewById(R.id.mh_contact_info_notification);

	}

	/**
	 * Fills the views from the fields set in onCreate and, for subscribers, looks up the SIP
	 * account to set accountId.
	 */
	private void bindData() {
		nameView.setText(name);
		
		if(StringUtils.isEmpty(portrait)){
			portraitView.setImageDrawable(ImageUtils.getDrawableById(this, R.drawable.mh_settings_top_bg));
		}else{
			// Drawable.createFromPath returns null if the file cannot be decoded, which leaves the
			// portrait view empty.
			portraitView.setImageDrawable(Drawable.createFromPath(portrait));
		}
		
		
		numberView.setText(phoneNumber);
		emailView.setText(email);
		// With no email, the whole email row is hidden, not only the text.
		if(StringUtils.isEmpty(email)){
			findViewById(R.id.mh_contact_info_email_rl).setVisibility(View.GONE);
		}
		
		if (mihuaSubscriber) {
			phoneIconView.setImageDrawable(ImageUtils.getDrawableById(this,
					R.drawable.mh_contact_info_mihua));
			messageButton.setImageDrawable(ImageUtils.getDrawableById(this,
					R.drawable.mh_contact_info_chat));
			callButton.setText(getString(R.string.mh_contact_info_dial));
			chatButton.setText(getString(R.string.mh_contact_info_chat));
			String username = SMMSManager.instance.getAccountStore().getUserId();

			// managedQuery ties the cursor to the activity's lifecycle. Only the first row for the
			// current user id is used.
			Cursor c = managedQuery(SipProfile.ACCOUNT_URI, null,
					"username=?", new String[] { username },
					null);
			if (c != null && c.moveToFirst()) {
				accountId = new SipProfile(c).id;
				// clearCallLog uses the same selection.
				Cursor callLogs = managedQuery(SipManager.CALLLOG_URI, null, CALL_LOG_SELECTION, callLogArgs(), "date desc");
				Log.d(ContactInfoActivity.class.getSimpleName(),
						"call log count:" + callLogs.getCount());
			}
		} else {
			phoneIconView.setImageDrawable(ImageUtils.getDrawableById(this,
					R.drawable.mh_contact_info_phone));
			messageButton.setImageDrawable(ImageUtils.getDrawableById(this,
					R.drawable.mh_contact_info_sms));
			callButton
					.setText(getString(R.string.mh_contact_info_invite_by_sms));
			chatButton
					.setText(getString(R.string.mh_contact_info_invite_by_social));
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		callButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
	}

	private void goBack() {
		finish();
	}

	private void finishEditing() {
		finish();
	}

	private void dismissMenu() {
		if (popMenu != null && popMenu.isShowing()) {
			Log.d(ContactInfoActivity.class.getSimpleName(), "popMenu dismiss");
			popMenu.dismiss();
		}

	}

	private void showFeatureUnavailable() {
		dismissMenu();
		Toast.makeText(this, "功能开发中...", Toast.LENGTH_LONG).show();
	}

	/**
	 * The dialog only asks; the deletion happens in ContactInfoCallLogListener if the user
	 * confirms.
	 */
	private void confirmClearCallLog() {
		dismissMenu();
		DialogHelper.showCancelableDialog("确认", "你确定要清空与该联系人的通话记录吗？", "确定",
				new ContactInfoCallLogListener(this),
				this);
	}

	@Override
	public void onClick(View v) {
		// The call and chat buttons change meaning with mihuaSubscriber: a subscriber calls or
		// opens chat, and anyone else is sent an invitation. The message button opens chat for
		// subscribers and the SMS app otherwise.
		switch (v.getId()) {
		case R.id.mh_contact_info_back:
			goBack();
			break;
		case R.id.mh_contact_info_edit:
			finishEditing();
			break;
		case R.id.mh_contact_info_more:
			showMenu(moreButton);
			break;
		case R.id.mh_contact_info_send_vcard:
			showFeatureUnavailable();
			break;
		case R.id.mh_contact_info_clear_call_log:
			confirmClearCallLog();
			break;
		case R.id.mh_contact_info_delete_contact:
			confirmDeleteContact();
			break;
		case R.id.mh_contact_info_call_btn:
			if (mihuaSubscriber) {
				callContact();
			} else {
				InviteUtils.inviteBySms(this, phoneNumber);
			}
			break;
		case R.id.mh_contact_info_chat_btn:
			if (mihuaSubscriber) {
				openChat();
			} else {
				InviteUtils.inviteBySocial(this);
			}
			break;
		case R.id.mh_contact_info_message:
			if (mihuaSubscriber) {
				openChat();
			} else {
				sendSms();
			}
			break;
		default:
			break;
		}

	}

	private void confirmDeleteContact() {
		dismissMenu();
		DialogHelper.showCancelableDialog("确认", "你确定要删除该联系人吗？", "确定",
				new DeleteContactDialogListener(this),
				this);
	}

	private void callContact() {
		CallsUtils.makeCall(this, sipService, phoneNumber);
	}

	private void openChat() {
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("address", phoneNumber);
		startActivity(intent);
	}

	private void sendSms() {
		// An smsto: URI with ACTION_SENDTO opens the device's SMS app addressed to this number.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phoneNumber));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mh_dialer_contact_info_mihua);
		
		// When "all_info" is missing, the default is true, so the remaining values are read from
		// extras.
		phoneNumber = getIntent().getStringExtra("phone_number");
		allInfo = getIntent().getBooleanExtra("all_info", true);
		if(allInfo){
			name = getIntent().getStringExtra("name");
			portrait = getIntent().getStringExtra("portrait");
			email = getIntent().getStringExtra("email");
			mihuaSubscriber = getIntent().getBooleanExtra("is_mihua_subscriber", false);
		}else{
			// If no item matches, name, portrait and email stay null and mihuaSubscriber stays
			// false. bindData then shows the default portrait, hides the email row and uses the
			// invite buttons.
			List<ConversationItem> conversationItems = ContactDao.findListByNumber(phoneNumber);
			if(conversationItems.size()>0){
				ConversationItem conversationItem=conversationItems.get(0);
				name = conversationItem.getName();
				portrait = conversationItem.getPhone();
				email = conversationItem.getAvatar();
				mihuaSubscriber = conversationItem.isStarred();
			}
		}
		contactManager = SMMSManager.instance.getDataCache();
		// Registered before setupView and removed in onDestroy, so the shared cache keeps no
		// handler for a finished activity.
		contactManager.addHandler(updateHandler);
		setupView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactManager.removeHandler(updateHandler);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// The intent names its target by action and is limited to this app's package by
			// setPackage.
			Intent intent = new Intent(
					"com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName());

			// Binding through the application context keeps the connection separate from this
			// activity's context; any exception is printed and the screen still opens.
			getApplicationContext().bindService(intent,
					sipConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// unbindService throws IllegalArgumentException if the connection was never bound; the
			// catch absorbs that case.
			getApplicationContext().unbindService(sipConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created when the object is built, so it exists before onCreate registers it.
	 */
	private Handler updateHandler = new ContactInfoHandler(this);

	/**
	 * This account's calls with this contact's number, alone or as a SIP address ("sip:123@host");
	 * "123" does not match "01234".
	 */
	private static final String CALL_LOG_SELECTION = "account_id=? and (number=? or number like ?)";

	private String[] callLogArgs() {
		// The array order matches the three placeholders: account id, exact number, LIKE pattern.
		// For accountId 3 and number "123" it gives {"3", "123", "%:123@%"}.
		return new String[] { String.valueOf(accountId), phoneNumber, "%:" + phoneNumber + "@%" };
	}

	/**
	 * Removes every row the bindData query counted for this account and number.
	 */
	final void clearCallLog() {
		// The number of deleted rows that delete returns is not used.
		getContentResolver().delete(SipManager.CALLLOG_URI, CALL_LOG_SELECTION, callLogArgs());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The holder is stored as the tag of the duration view's parent, so the row is found by
		// going up from that view.
		View v = view.findViewById(R.id.mh_contact_info_call_log_item_duration);
		View vv = (View) v.getParent();

		if (vv == null) {
			Log.d(ContactInfoActivity.class.getSimpleName(),
					"can not find view with tag");
		}

		
		final CallLogViewHolder tag = (CallLogViewHolder) vv.getTag();

		DialogHelper.showCancelableDialog("确认", "确认删除该通话记录吗？", "确定",
				new ContactInfoCallLogDeleteListener(this,tag),
				this);
		// Returning false leaves the long click unconsumed, so the list can still handle it.
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// Same lookup as onItemLongClick, but for long clicks on a single view, with
		// CallLogDeleteListener2 as the confirm action.
		View vv = (View) v
				.findViewById(R.id.mh_contact_info_call_log_item_duration)
				.getParent();

		if (vv == null) {
			Log.d(ContactInfoActivity.class.getSimpleName(),
					"can not find view with tag");
		}

		final CallLogViewHolder tag = (CallLogViewHolder) vv.getTag();
		DialogHelper.showCancelableDialog("确认", "确认删除该通话记录吗？", "确定",
				new CallLogDeleteListener2(this,tag),
				this);

		return false;
	}

}
