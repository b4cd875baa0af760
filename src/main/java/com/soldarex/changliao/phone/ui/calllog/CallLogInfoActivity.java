/*
 * Shows one call-log row whose id arrives in the Extra_callLogId extra and lets the user call back
 * or save the number as a contact. onCreate reads the row's date, duration, number, type and
 * is_changliao flag, checks the subscriber table to set isValid, then runs initView to fill the
 * views and update to show or hide the encrypted call and SMS buttons. The SIP service is bound
 * when the window attaches and unbound when it detaches; makecall uses the ISipService the
 * connection stores and does nothing until it has connected. The contact buttons either insert a
 * new contact with the number or pick an existing contact and open it for editing.
 */
package com.soldarex.changliao.phone.ui.calllog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents.Insert;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldarex.changliao.contact.ContactUtils;
import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;
import com.soldarex.changliao.phone.ui.CustomActivity;
import com.soldarex.changliao.phone.ui.contact.HeadUtils;
import com.soldarex.changliao.utils.CallUtils;
import com.soldarex.changliao.utils.DateFormatUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.servers.ServerUrls;

public class CallLogInfoActivity extends CustomActivity {
    /**
     * Extra key read in onCreate; its value is the call-log row id as an int, and the -1 default
     * marks a missing extra.
     */
    public static final String Extra_callLogId = "id";
    /**
     * Request code sent with the contact pick and matched in onActivityResult.
     */
    public static final int RequestCode_pickContact = 1;
    ImageView portraitIv;
    TextView nameTv;
    TextView dateTv;
    TextView timeTv;
    TextView durationTv;
    TextView typeTv;
    TextView changliaoTv;

    View optionView;
    LinearLayout clcallView;
    LinearLayout clsmsView;
    LinearLayout pstncaView;
    LinearLayout commonsmsView;
    int callId;
    Calls calls;
    long date;
    int duration;
    String number;
    int type;
    int isChangliao;
    /**
     * Starts true and is cleared only when the subscriber table has a row for the number whose
     * isnotchangliao value is non-zero.
     */
    boolean isValid = true;

    /**
     * Splits a duration in seconds into hours, minutes and seconds; hour and minute parts are
     * appended only when non-zero, seconds always. Example: 3725 gives 1 hour, 125 left, 2
     * minutes, 5 seconds, so "1时2分5秒"; 3600 gives "1时0秒" because the zero minute is skipped, and 0
     * gives "0秒".
     */
    private String getDurationStr(int duration) {
        StringBuffer buf = new StringBuffer();
        int houre = duration / 3600;
        int lestHouse = duration % 3600;
        int minute = lestHouse / 60;
        int second = lestHouse % 60;
        if (houre > 0) {
            buf.append(houre).append("时");
        }
        if (minute > 0) {
            buf.append(minute).append("分");
        }
        buf.append(second).append("秒");
        return buf.toString();
    }

    /**
     * Reads the fields filled in onCreate, so it must run after the cursor values are loaded.
     */
    void initView() {
        portraitIv = (ImageView) findViewById(R.id.contact_info_iv_portrait);
        nameTv = (TextView) findViewById(R.id.contact_info_tv_name);

        // The photo id looked up by number is narrowed to int before being turned into a portrait
        // bitmap.
        portraitIv.setImageBitmap(HeadUtils.getHeadByPhotoId((int) ContactUtils.getPhotoIdByAddress(number, this),
                this));

        nameTv.setText(ContactUtils.getNameByAddress(number, this));
        // The title repeats whatever name the lookup put in nameTv.
        this.setTitleText(nameTv.getText().toString());

        dateTv = (TextView) findViewById(R.id.calllog_info_tv_date);
        dateTv.setText(DateFormatUtils.getDateYYMMDD(date));

        timeTv = (TextView) findViewById(R.id.calllog_info_time);
        timeTv.setText(DateFormatUtils.getDateHHMM(date));

        durationTv = (TextView) findViewById(R.id.calllog_info_duration);
        durationTv.setText(getDurationStr(duration));

        typeTv = (TextView) findViewById(R.id.calllog_info_tv_type);
        // A type other than these three leaves typeTv with its layout text.
        if (type == CallLog.Calls.MISSED_TYPE) {
            typeTv.setText("未接来电");
        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
            typeTv.setText("呼出电话");
        } else if (type == CallLog.Calls.INCOMING_TYPE) {
            typeTv.setText("呼入电话");
        }

        changliaoTv = (TextView) findViewById(R.id.calllog_info_tv_changliao);
        // Only a flag value of 1 selects the first label; any other value, including 0, selects
        // the second.
        if (isChangliao == 1) {
            changliaoTv.setText("密信电话");
        } else {
            changliaoTv.setText("普通电话");
        }

        boolean isExist = ContactUtils.isContactExist(number, this);
        optionView = findViewById(R.id.calllog_info_ll_option);
        // The add-contact options are shown only when the number is not already a contact.
        optionView.setVisibility(isExist ? View.GONE : View.VISIBLE);
        findViewById(R.id.calllog_info_add_new).setOnClickListener(this);
        findViewById(R.id.calllog_info_add_exist).setOnClickListener(this);

        clcallView = (LinearLayout) findViewById(R.id.contact_info_call_changliao);
        clcallView.setOnClickListener(this);

        pstncaView = (LinearLayout) findViewById(R.id.contact_info_call_pstn);
        pstncaView.setOnClickListener(this);

        clsmsView = (LinearLayout) findViewById(R.id.contact_info_sms_changliao);
        clsmsView.setOnClickListener(this);

        commonsmsView = (LinearLayout) findViewById(R.id.contact_info_sms_common);
        commonsmsView.setOnClickListener(this);
    }

    public void makecall(String number, boolean isChangliao) {
        // An encrypted call addresses the bare number at the secondary talk host; any other call
        // prefixes "00" and goes to the PSTN host, so number 12345 becomes "sip:0012345@" plus the
        // PSTN host.
        String callee = isChangliao ? "sip:" + number + "@" + ServerUrls.getTalkHostSecondary() : "sip:00" + number
                + "@" + ServerUrls.getPstnHost();
        // service stays null until onServiceConnected runs, so a tap made before the binding
        // completes places no call.
        if (service == null) {
            return;
        }
        // The call is placed from the account id of the first profile returned by
        // getAllProfiles(this, true).
        int account = (int) SipProfile.getAllProfiles(this, true).get(0).id;
        try {
            service.makeCall(callee, account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void sendSms(String number, boolean isChangliao) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode_pickContact) {
                Uri uri = data.getData();
                // Opens the picked contact for editing, passing the call's number under the
                // "phone" extra.
                Intent intent = new Intent(Intent.ACTION_EDIT, uri);
                intent.putExtra("phone", number);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding through the application context with the package set to this app targets only
        // this app's SipService; it is undone in onDetachedFromWindow.
        getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()), connection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here do nothing beyond super.onClick.
        switch (v.getId()) {
            case R.id.calllog_info_add_new:
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(Insert.PHONE, number);
                startActivity(intent);
                break;
            case R.id.calllog_info_add_exist:
                Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The result returns to onActivityResult under RequestCode_pickContact.
                startActivityForResult(intent2, RequestCode_pickContact);
                break;
            case R.id.contact_info_call_changliao:
                makecall(this.number, true);
                break;
            case R.id.contact_info_call_pstn:
                makecall(this.number, false);
                break;
            case R.id.contact_info_sms_changliao:
                sendSms(this.number, true);
                break;
            case R.id.contact_info_sms_common:
                sendSms(this.number, false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog_info);
        callId = getIntent().getIntExtra(Extra_callLogId, -1);
        if (callId == -1) {
            showToast("无效的通话记录");
            finish();
        } else {
            setLeftBtnText("最近通话");
            setRightBtnVisibility(View.INVISIBLE);
            // Selects the single row whose _id equals the passed id.
            Cursor cc = getContentResolver().query(SipManager.CALLLOG_URI, null, "_id = " + callId, null, null);
            // An empty result means no row has that id; the activity finishes and returns before
            // any column is read.
            if (!cc.moveToFirst()) {
                cc.close();
                showToast("无效的通话记录");
                finish();
                return;
            }
            date = cc.getLong(cc.getColumnIndex(Calls.DATE));
            duration = cc.getInt(cc.getColumnIndex(Calls.DURATION));
            // The stored number is passed through CallUtils.getCallPhone, the same step the list
            // adapter uses, so lookups here and in the list see the same string.
            number = CallUtils.getCallPhone(cc.getString(cc.getColumnIndex(Calls.NUMBER)));
            type = cc.getInt(cc.getColumnIndex(Calls.TYPE));
            // is_changliao is read by name since it is not a Calls constant.
            isChangliao = cc.getInt(cc.getColumnIndex("is_changliao"));
            cc.close();
            // Parameterised lookup of the number in the subscriber table; with no matching row
            // isValid stays true.
            Cursor cc2 = getContentResolver().query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI, null,
                    "subscriber = ?", new String[] { number }, null);
            if (cc2.moveToFirst()) {
                if (cc2.getInt(cc2.getColumnIndex("isnotchangliao")) != 0)
                    isValid = false;
            }
            cc2.close();
            // initView must run before update, because update uses clcallView and clsmsView, which
            // initView assigns.
            initView();
            update();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // unbindService throws when the connection is not bound; the catch keeps that from
            // crashing the detach.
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
    protected void update() {
        super.update();
        // When the number is marked as not a subscriber, the encrypted call and SMS options are
        // hidden; otherwise both are shown.
        if (!isValid) {
            clcallView.setVisibility(View.GONE);
            clsmsView.setVisibility(View.GONE);
        } else {
            clcallView.setVisibility(View.VISIBLE);
            clsmsView.setVisibility(View.VISIBLE);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            update();
        };
    };

    ISipService service;
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder seviceBinder) {
            // Turns the binder into the ISipService proxy that makecall reads.
            service = ISipService.Stub.asInterface(seviceBinder);
        }
    };
}
