/*
 * Shows one contact picked from the cached contact list by the index passed in the intent, listing
 * each of its numbers with a type label and offering Changliao call, ordinary call and two SMS
 * actions. onCreate builds the views, then asks the subscriber provider which numbers count as
 * Changliao numbers, then runs update to show or hide the Changliao buttons. The SIP service is
 * bound through the application context when the window is attached and unbound when it is
 * detached, so calls made before the binding completes see a null service. Each action acts at
 * once when there is a single candidate number and otherwise opens a picker dialog.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;
import com.soldarex.changliao.phone.ui.CustomActivity;
import com.soldarex.changliao.phone.ui.Preference.MyDialog;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.contact.EntranceHandler;
import com.renbevik.contact.SubscriberEntry;
import com.renbevik.ssms.R;
import com.renbevik.ssms.servers.ServerUrls;

import java.util.ArrayList;

public class ContactInfoActivity extends CustomActivity {

	public static final String Extra_contactId = "contactId";

	private final int Dialog_clcall = 1;
	private final int Dialog_pstncall = 2;
	private final int Dialog_clsms = 3;
	private final int Dialog_commonsms = 4;

	EntranceHandler contactData;
	ArrayList validPhone;

	ISipService service;

	LinearLayout phoneLl;
	LinearLayout clcallView;
	LinearLayout pstncaView;
	LinearLayout clsmsView;
	LinearLayout commonsmsView;

	ImageView portraitIv;
	TextView nameTv;

	private String[] phoneType = { "家庭", "手机", "工作", "传真", "传真", "呼机", "其他" };

	/**
	 * Any message, whatever its what or payload, just re-runs update.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			update();
		};
	};

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// service stays null until this runs. A Changliao call passes whatever value is current;
			// an ordinary call is skipped while it is null.
			ContactInfoActivity.this.service = ISipService.Stub
					.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Rebuilds validPhone from the contact's entries with one provider query per number;
	 * validPhone must already exist.
	 */
	private void initValidPhone() {
		validPhone.clear();
		ContentResolver cr = getContentResolver();
		for (Object obj : contactData.getEntries()) {
			SubscriberEntry tmp = (SubscriberEntry) obj;
			Cursor c = cr.query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI,
					null, "subscriber = ?",
					new String[] { tmp.getNumber() }, null);
			int notchangliao = 0;
			// A number with no subscriber row keeps notchangliao at 0 and so counts as valid; only
			// a row with isnotchangliao non-zero excludes it.
			if (c.moveToFirst()) {
				notchangliao = c.getInt(c
						.getColumnIndex("isnotchangliao"));
			}
			c.close();
			if (notchangliao == 0) {
				validPhone.add(tmp.getNumber());
			}
		}
	}

	private void initView() {
		portraitIv = (ImageView) findViewById(R.id.contact_info_iv_portrait);
		nameTv = (TextView) findViewById(R.id.contact_info_tv_name);

		portraitIv.setImageBitmap(HeadUtils.getHeadByPhotoId(
				contactData.getPhotoId(), this));
		nameTv.setText(contactData.getName());

		phoneLl = (LinearLayout) findViewById(R.id.contact_info_ll_phone);

		int phonepadding = getResources().getDimensionPixelOffset(R.dimen.dp4);
		int dividerwidth = getResources().getDimensionPixelOffset(R.dimen.dp224);

		TextView phoneTv = null;
		// Dividers go only between rows: three entries give three labels and two dividers, one
		// entry gives none.
		for (int i = 0; i < contactData.getEntries().size(); i++) {
			SubscriberEntry tmp = contactData.getEntries()
					.get(i);
			phoneTv = new TextView(this);
			phoneTv.setTextColor(0xff1a1a1a);
			phoneTv.setTextSize(16);
			phoneTv.setGravity(Gravity.CENTER);
			phoneTv.setPadding(0, phonepadding, 0, phonepadding);

			// The entry type must be a numeric string, since parseInt throws on anything else.
			int typecode = Integer.parseInt(tmp.getType());
			// unknown and custom types are shown as "other"
			typecode = typecode >= 1 && typecode <= 7 ? typecode : 7;
			// Worked example: type "2" selects index 1, the second label; type "0" or "12" becomes
			// 7 and selects index 6, the last label.
			phoneTv.setText(phoneType[typecode - 1] + ":" + tmp.getNumber());
			phoneLl.addView(phoneTv);
			if (i == contactData.getEntries().size() - 1) {
				continue;
			}
			View dividerView = new View(this);
			dividerView.setBackgroundResource(R.color.divider_bg);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dividerwidth, 1);
			phoneLl.addView(dividerView, params);
		}

		clcallView = (LinearLayout) findViewById(R.id.contact_info_call_changliao);
		clcallView.setOnClickListener(this);
		pstncaView = (LinearLayout) findViewById(R.id.contact_info_call_pstn);
		pstncaView.setOnClickListener(this);
		clsmsView = (LinearLayout) findViewById(R.id.contact_info_sms_changliao);
		clsmsView.setOnClickListener(this);
		commonsmsView = (LinearLayout) findViewById(R.id.contact_info_sms_common);
		commonsmsView.setOnClickListener(this);
	}

	public void makecall(String phone, boolean isCL) {
		// An ordinary call goes out through the PSTN host, as on the call log's details screen.
		if (isCL) {
			CallsUtils.makeCall(this, service, phone);
		} else if (service != null) {
			try {
				// The target is built as "sip:00" plus the number plus "@" plus the PSTN host, so
				// "123" becomes "sip:00123@" followed by the host; the account id comes from the
				// first entry returned by getAllProfiles(this, true).
				service.makeCall("sip:00" + phone + "@" + ServerUrls.getPstnHost(), (int) SipProfile.getAllProfiles(this, true).get(0).id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendSms(String phone, boolean isCL) {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Binding through the application context rather than the activity means the matching
		// unbind must also use the application context, as onDetachedFromWindow does.
		getApplicationContext().bindService(
				new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()),
				connection, BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.contact_info_call_changliao:
			// The direct call needs exactly one entry that is also valid; a contact with two
			// numbers of which one is valid still gets the picker, with a single item.
			if (contactData.getEntries().size() == 1 && validPhone.size() == 1) {
				makecall((String) validPhone.get(0), true);
			} else {
				showDialog(Dialog_clcall);
			}
			break;
		case R.id.contact_info_call_pstn:
			// Ordinary calls and SMS offer every entry, whether or not it is in validPhone.
			if (contactData.getEntries().size() == 1) {
				makecall(
						contactData.getEntries().get(0)
								.getNumber(), false);
			} else {
				showDialog(Dialog_pstncall);
			}
			break;
		case R.id.contact_info_sms_changliao:
			if (contactData.getEntries().size() == 1 && validPhone.size() == 1) {
				sendSms((String) validPhone.get(0), true);
			} else {
				showDialog(Dialog_clsms);
			}
			break;
		case R.id.contact_info_sms_common:
			if (contactData.getEntries().size() == 1) {
				sendSms(
						contactData.getEntries().get(0)
								.getNumber(), false);
			} else {
				showDialog(Dialog_commonsms);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_activity);
		setLeftBtnText("联系人");
		setRightBtnText("编辑");

		// The extra defaults to 0 and is used as a list index into the cached contacts after a
		// cast to int.
		long id = getIntent().getLongExtra(Extra_contactId, 0);
		// With no cache the activity toasts and finishes, leaving contactData, the views and
		// validPhone unset.
		if (ContactUtils.getCachedAllContacts() == null) {
			showToast("错误");
			finish();
		} else {
			contactData = (EntranceHandler) ContactUtils.getCachedAllContacts().get((int) id);

			initView();
			// initView does not use validPhone, but initValidPhone and update both need it, so it
			// has to be created before those two calls.
			validPhone = new ArrayList();
			initValidPhone();
			update();
		}
	}

	/**
	 * Android calls this only the first time showDialog is used with a given id and reuses that
	 * dialog afterwards, so each picker keeps the numbers captured when it was first built.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		MyDialog builder = null;
		if (id == Dialog_clcall) {
			// The array is final so the listener can index it; which is the tapped row, matching
			// the order of validPhone.
			final String phones[] = new String[validPhone.size()];
			validPhone.toArray(phones);
			builder = new MyDialog(ContactInfoActivity.this).setItems(phones,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							makecall(phones[which], true);
						}
					});
			return builder.getDialog();
		} else if (id == Dialog_pstncall) {
			// Numbers are listed in entry order, so which maps straight back to the entry at that
			// position.
			String[] phones = new String[contactData.getEntries().size()];
			for (int i = 0; i < contactData.getEntries().size(); i++) {
				phones[i] = contactData.getEntries().get(i)
						.getNumber();
			}
			final String finalphones[] = phones;
			builder = new MyDialog(ContactInfoActivity.this).setItems(phones,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							makecall(finalphones[which], false);
						}
					});
			return builder.getDialog();
		} else if (id == Dialog_clsms) {
			final String phones[] = new String[validPhone.size()];
			validPhone.toArray(phones);
			builder = new MyDialog(ContactInfoActivity.this).setItems(phones,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendSms(phones[which], true);
						}
					});
			return builder.getDialog();
		} else if (id == Dialog_commonsms) {
			String[] phones = new String[contactData.getEntries().size()];
			for (int i = 0; i < contactData.getEntries().size(); i++) {
				phones[i] = contactData.getEntries().get(i)
						.getNumber();
			}
			final String finalphones[] = phones;
			builder = new MyDialog(ContactInfoActivity.this).setItems(phones,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendSms(finalphones[which], false);
						}
					});
			return builder.getDialog();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Unbinding when the binding is absent throws, and the exception is only logged so
			// detaching still completes.
			getApplicationContext().unbindService(connection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onLeftBtnClick() {
		super.onLeftBtnClick();
		finish();
	}

	@Override
	protected void onRightBtnClick() {
		super.onRightBtnClick();
		// Opens the system contact editor for this contact by appending its contact id to the
		// Contacts content URI.
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
				contactData.getContactId());
		Intent intent = new Intent(Intent.ACTION_EDIT, uri);
		startActivity(intent);
	}

	@Override
	protected void update() {
		super.update();
		// The Changliao call and SMS buttons are hidden when no number passed the subscriber
		// check, and shown again when at least one did.
		if (validPhone.size() == 0) {
			clcallView.setVisibility(View.GONE);
			clsmsView.setVisibility(View.GONE);
		} else {
			clcallView.setVisibility(View.VISIBLE);
			clsmsView.setVisibility(View.VISIBLE);
		}
	}

}
