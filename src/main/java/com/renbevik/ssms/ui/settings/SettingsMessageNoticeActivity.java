/*
 * Settings for new-message alerts: a notice switch, a vibrate switch, the incoming-call and
 * message ringtones, and the notification text. onResume re-reads every value from MessageSettings
 * into the views, so the screen reflects stored state each time it returns to the foreground. Each
 * ringtone row builds a list from a RingtoneManager cursor, led by a default entry with an empty
 * Uri. It shows the list in a single-choice dialog whose listeners receive the same list and
 * adapter. Any ringtone that is playing is stopped in onPause and onStop, and the last cursor is
 * closed in onDestroy.
 */
package com.renbevik.ssms.ui.settings;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldarex.changliao.utils.PreferencesWrapper;
import com.renbevik.ssms.R;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

public class SettingsMessageNoticeActivity extends BaseActivity {

    private CheckBox msgNoticeCheckBox, vibrateCheckBox;
    TextView phoneRingView, msgRingView, msgContentView;

    RingtoneManager phoneRingtoneManager;
    RingtoneManager msgRingtoneManager;
    Ringtone ringtone;
    /**
     * Holds the most recently loaded ringtone cursor so onDestroy can close it.
     */
    private Cursor ringtoneCursor;

    PreferencesWrapper prefs;

    String phoneRingUri;
    String msgRingUri;
    String msgContent;

    private String getRingtoneTitle(Uri uri) {
        // Returns null when no ringtone can be resolved for the Uri, which leaves the matching
        // label blank.
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone == null) {
            return null;
        }
        return ringtone.getTitle(this);
    }

    private ArrayList loadPhoneRingtones(String selected) {
        ArrayList list = new ArrayList();
        // The default entry has an empty Uri and is checked when nothing is stored, so an empty
        // setting means the system default.
        RingItem defaultRing = new RingItem("", "", "默认");
        list.add(defaultRing);
        if(StringUtils.isEmpty(selected)){
            defaultRing.setChecked(true);
        }
        ringtoneCursor = phoneRingtoneManager.getCursor();
        if (ringtoneCursor != null) {
            ringtoneCursor.moveToFirst();
            while (!ringtoneCursor.isAfterLast()) {
                // The RingtoneManager cursor columns are 0 for id, 1 for title and 2 for the base
                // content Uri.
                String uri = ringtoneCursor.getString(2);
                String uriPost = ringtoneCursor.getString(0);
                String title = ringtoneCursor.getString(1);
                if (!uri.endsWith(uriPost)) {
                    uri = Uri.withAppendedPath(Uri.parse(uri), uriPost)
                            .toString();
                }
                RingItem item = new RingItem(uri, uriPost, title);
                // An item is checked only on an exact string match with the stored Uri; a stored
                // Uri missing from the cursor leaves no item checked.
                if(!StringUtils.isEmpty(selected) && uri.equals(selected)){
                    item.setChecked(true);
                }
                list.add(item);
                ringtoneCursor.moveToNext();
            }
        }
        return list;
    }

    @SuppressLint("NewApi")
    private void showPhoneRingDialog() {
        ArrayList list = loadPhoneRingtones(phoneRingUri);
        RingsListAdapter adapter = new RingsListAdapter(
                SettingsMessageNoticeActivity.this,
                0, list);

        // RingtoneSelectListener receives the list and adapter to react to taps on items, and
        // RingtonePickListener receives the list for the confirm button.
        DialogHelper.showSingleChoiceDialog("来电铃声",
                adapter,
                new RingtoneSelectListener(SettingsMessageNoticeActivity.this,list,adapter),
                "确定",
                new RingtonePickListener(SettingsMessageNoticeActivity.this,list),
                SettingsMessageNoticeActivity.this);
    }

    /**
     * Works the same way as loadPhoneRingtones but reads from the notification-type manager.
     */
    private ArrayList loadMsgRingtones(String selected) {
        ArrayList list = new ArrayList();
        RingItem defaultRing = new RingItem("", "", "默认");
        list.add(defaultRing);
        if(StringUtils.isEmpty(selected)){
            defaultRing.setChecked(true);
        }
        // This overwrites the cursor field, so only the cursor loaded by the latest dialog is
        // closed in onDestroy.
        ringtoneCursor = msgRingtoneManager.getCursor();
        if (ringtoneCursor != null) {
            ringtoneCursor.moveToFirst();
            while (!ringtoneCursor.isAfterLast()) {
                String uri = ringtoneCursor.getString(2);
                String uriPost = ringtoneCursor.getString(0);
                String title = ringtoneCursor.getString(1);
                if (!uri.endsWith(uriPost)) {
                    uri = Uri.withAppendedPath(Uri.parse(uri), uriPost)
                            .toString();
                }
                RingItem item = new RingItem(uri, uriPost, title);
                if(!StringUtils.isEmpty(selected) && uri.equals(selected)){
                    item.setChecked(true);
                }
                list.add(item);
                ringtoneCursor.moveToNext();
            }
        }
        return list;
    }

    private void showMsgRingDialog() {
        ArrayList list = loadMsgRingtones(msgRingUri);
        RingsListAdapter adapter = new RingsListAdapter(
                SettingsMessageNoticeActivity.this,
                0, list);

        // The Alt listener pair plays the same roles for the message ringtone that the Ringtone
        // pair plays for the call ringtone.
        DialogHelper.showSingleChoiceDialog("消息铃声", adapter,
                new AltRingtoneSelectListener(SettingsMessageNoticeActivity.this,list,adapter),
                "确定",
                new AltRingtonePickListener(SettingsMessageNoticeActivity.this,list),
                SettingsMessageNoticeActivity.this);
    }

    private void showMsgContentDialog(){
        // The text entered here is handled by DefaultTextInputListener, while
        // MessageNoticeDismissListener handles cancel.
        DialogHelper.showEditDialog("消息通知内容", "内容", "确定",
                new DefaultTextInputListener(SettingsMessageNoticeActivity.this), 
                "取消", new MessageNoticeDismissListener(SettingsMessageNoticeActivity.this),
                SettingsMessageNoticeActivity.this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settings_message_notice_msg_content_ll :
                showMsgContentDialog();
                break;
            case R.id.settings_message_notice_msg_ring_ll :
                showMsgRingDialog();
                break;
            case R.id.settings_message_notice_phone_rings_ll :
                showPhoneRingDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_settings_message_notice);
        setTitleText("新消息提醒");
        setRightBtnVisibility(View.INVISIBLE);

        phoneRingView = (TextView) findViewById(R.id.settings_message_notice_phone_rings_tv);
        msgRingView = (TextView) findViewById(R.id.settings_message_notice_msg_ring_tv);
        msgContentView = (TextView) findViewById(R.id.settings_message_notice_msg_content_tv);

        msgNoticeCheckBox = (CheckBox) findViewById(R.id.settings_message_notice_cb3);
        vibrateCheckBox = (CheckBox) findViewById(R.id.settings_message_notice_phone_vibrate_cb);
        
        findViewById(R.id.settings_message_notice_phone_rings_ll).setOnClickListener(this);
        findViewById(R.id.settings_message_notice_msg_ring_ll).setOnClickListener(this);
        findViewById(R.id.settings_message_notice_msg_content_ll).setOnClickListener(this);

        msgNoticeCheckBox.setOnCheckedChangeListener(new MessageNoticeCheckListener(SettingsMessageNoticeActivity.this));

        vibrateCheckBox.setOnCheckedChangeListener(new MessageSwitchCheckListener(SettingsMessageNoticeActivity.this));

        prefs = new PreferencesWrapper(SettingsMessageNoticeActivity.this);
        phoneRingtoneManager = new RingtoneManager(SettingsMessageNoticeActivity.this);

        msgRingtoneManager = new RingtoneManager(SettingsMessageNoticeActivity.this);
        // Only the message manager is switched to notification sounds; the call manager keeps
        // RingtoneManager's default type.
        msgRingtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ringtoneCursor != null)
            ringtoneCursor.close();
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a preview sound so it does not keep playing once the screen leaves the foreground.
        if(ringtone!=null && ringtone.isPlaying()){
            ringtone.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notice switch shows isVibrate and the vibrate switch shows isPhoneVibrate.
        // setChecked fires the change listeners set in onCreate whenever the stored value differs
        // from the box's current state.
        msgNoticeCheckBox.setChecked(MessageSettings.isVibrate());
        vibrateCheckBox.setChecked(MessageSettings.isPhoneVibrate());
        phoneRingUri = MessageSettings.getPhoneRingtone();
        // Labels are updated only when a Uri is stored, so an empty setting keeps whatever text
        // the layout shows.
        if(!StringUtils.isEmpty(phoneRingUri)){
            phoneRingView.setText(getRingtoneTitle(Uri.parse(phoneRingUri)));
        }
        msgRingUri = MessageSettings.getMessageRingtone();
        if(!StringUtils.isEmpty(msgRingUri)){
            msgRingView.setText(getRingtoneTitle(Uri.parse(msgRingUri)));
        }
        // The notification text is stored per password id, so it is read for the currently active
        // password.
        msgContent = MessageSettings.getNotificationText(PasswordManager.getCurrentPasswordId());
        if(!StringUtils.isEmpty(msgContent)){
            msgContentView.setText(msgContent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(ringtone!=null && ringtone.isPlaying()){
            ringtone.stop();
        }
    }

}
