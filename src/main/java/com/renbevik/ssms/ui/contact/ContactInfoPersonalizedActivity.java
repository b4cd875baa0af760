/*
 * Edits one number's notification settings: a notification category, message notification text,
 * message and call ringtones, and vibrate flags for messages and calls. onCreate loads the
 * PersonalizedContact for the current account and number, or creates one owned by them, and fills
 * the views from it. The check boxes write straight into that object, and the dialogs get this
 * activity through their listener classes. onDestroy saves the object, so settings are persisted
 * when the screen is destroyed. Both ringtone dialogs list the system sounds after an extra first
 * entry for the default.
 */
package com.renbevik.ssms.ui.contact;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldarex.changliao.utils.PreferencesWrapper;
import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.settings.RingItem;
import com.renbevik.ssms.ui.settings.RingsListAdapter;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化通知
 */
public class ContactInfoPersonalizedActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    TextView noticeView;

    TextView msgContentView;

    TextView msgRingView;

    private CheckBox msgVibrateBox;

    TextView phoneRingView;

    private CheckBox phoneVibrateBox;

    private String number;
    /**
     * Never null once onCreate finishes, whether it was loaded or newly created; it is saved in
     * onDestroy.
     */
    PersonalizedContact personalized;
    PreferencesWrapper preferences;
    Ringtone ringtone;

    private String getRingtoneTitle(Uri uri) {
        // Returns null when the URI cannot be resolved to a ringtone; the caller then sets null as
        // the text, which leaves the view empty.
        Ringtone tone = RingtoneManager.getRingtone(this, uri);
        if (tone == null) {
            return null;
        }
        return tone.getTitle(this);
    }

    private void showNoticeDialog() {
        String[] items = getResources().getStringArray(R.array.mh_personalized_message_category);
        // The listener gets the same items array, so a chosen position indexes the same list that
        // onCreate uses for getMessageNotifyCategory.
        DialogHelper.showItemsDialog("开启通知", items, new ContactChoiceClickListener(this, items), this);
    }

    private void setMsgVibrate(boolean verbose) {
        // This only changes the in-memory object; it is written out in onDestroy.
        personalized.setMessageVerbose(verbose);
    }

    // 消息通知内容
    private void showMsgContentDialog() {
        DialogHelper.showEditDialog("消息通知内容", "内容", "确定", new InputConfirmListener(this), "取消",
                                            new DismissClickListener(this), this);

    }

    private void setPhoneVibrate(boolean verbose) {
        personalized.setPhoneVerbose(verbose);
    }

    /** 消息响铃 */
    private void showMsgRingDialog() {
        final RingtoneManager mgr = new RingtoneManager(this);
        // Only notification sounds are listed here; showPhoneRingDialog leaves the manager's type
        // unset.
        mgr.setType(RingtoneManager.TYPE_NOTIFICATION);

        List<RingItem> itemList = new ArrayList<RingItem>();
        // Index 0 is the default entry with an empty path and id, so each cursor row sits one
        // position later in itemList. For example, cursor row 0 becomes itemList index 1.
        itemList.add(new RingItem("", "", "默认"));
        Cursor cursor = mgr.getCursor();
        // With a null cursor, the list holds only the default entry.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String path = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                String ringName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // The URI column holds the collection URI, so the row id is appended to get this
                // sound's own URI, unless it already ends with that id. For example, ".../media"
                // with id "12" becomes ".../media/12".
                if (!path.endsWith(id)) {
                    path = Uri.withAppendedPath(Uri.parse(path), id).toString();
                }
                itemList.add(new RingItem(path, id, ringName));
                cursor.moveToNext();
            }
        }

        RingsListAdapter adapter = new RingsListAdapter(this, 0, itemList);
        // The item-click listener gets the manager and adapter; the confirm listener gets the
        // cursor and item list.
        DialogHelper.showSingleChoiceDialog("消息铃声", adapter, new RingtoneClickListener2(this, itemList, adapter, mgr),
                                            "确定", new ContactSelectListener(this, cursor, itemList), this);
    }

    /** 来电铃声 */
    private void showPhoneRingDialog() {
        // No type is set, so the manager lists its default type of sounds.
        final RingtoneManager mgr = new RingtoneManager(this);

        List<RingItem> itemList = new ArrayList<RingItem>();
        itemList.add(new RingItem("", "", "默认"));
        Cursor cursor = mgr.getCursor();
        if (cursor != null) {
            cursor.moveToFirst();

            // 所有铃声
            while (!cursor.isAfterLast()) {
                String path = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                String ringName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // Same per-sound URI rule as in the message dialog.
                if (!path.endsWith(id)) {
                    path = Uri.withAppendedPath(Uri.parse(path), id).toString();
                }
                itemList.add(new RingItem(path, id, ringName));
                cursor.moveToNext();
            }
        }

        RingsListAdapter adapter = new RingsListAdapter(this, 0, itemList);
        // These are the call-ringtone listener classes, counterparts of the message dialog's
        // RingtoneClickListener2 and ContactSelectListener.
        DialogHelper.showSingleChoiceDialog("来电铃声", adapter, new RingtoneClickListener(this, itemList, adapter, mgr),
                                            "确定", new ContactInfoPickListener(this, cursor, itemList), this);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        // One listener serves both boxes, which are told apart by object identity.
        if (v == msgVibrateBox) {
            setMsgVibrate(checked);
        } else if (v == phoneVibrateBox) {
            setPhoneVibrate(checked);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mx_contact_info_personalized_notice_layout:
                showNoticeDialog();
                break;
            case R.id.mx_contact_info_personalized_msg_content_layout:
                showMsgContentDialog();
                break;
            case R.id.mx_contact_info_personalized_msg_ring_layout:
                showMsgRingDialog();
                break;
            case R.id.mx_contact_info_personalized_phone_ring_layout:
                showPhoneRingDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_contact_info_personalized);
        setTitleText("个性化通知");
        setRightBtnVisibility(View.INVISIBLE);
        noticeView = (TextView) findViewById(R.id.mx_contact_info_personalized_notice_tv);
        msgContentView = (TextView) findViewById(R.id.mx_contact_info_personalized_msg_content_tv);
        msgRingView = (TextView) findViewById(R.id.mx_contact_info_personalized_msg_ring_tv);
        msgVibrateBox = (CheckBox) findViewById(R.id.mx_contact_info_personalized_msg_vibrate_cb);
        phoneRingView = (TextView) findViewById(R.id.mx_contact_info_personalized_phone_ring_tv);
        phoneVibrateBox = (CheckBox) findViewById(R.id.mx_contact_info_personalized_phone_vibrate_cb);
        findViewById(R.id.mx_contact_info_personalized_notice_layout).setOnClickListener(this);
        findViewById(R.id.mx_contact_info_personalized_msg_content_layout).setOnClickListener(this);
        findViewById(R.id.mx_contact_info_personalized_msg_ring_layout).setOnClickListener(this);
        findViewById(R.id.mx_contact_info_personalized_phone_ring_layout).setOnClickListener(this);
        msgVibrateBox.setOnCheckedChangeListener(this);
        phoneVibrateBox.setOnCheckedChangeListener(this);
        number = getIntent().getStringExtra("number");
        personalized = PersonalizedContact.find(SMMSManager.instance.getAccountStore().getUserId(), number);
        if (personalized != null) {
            String[] items = getResources().getStringArray(R.array.mh_personalized_message_category);
            // The stored category is used directly as an index into the same array the notice
            // dialog offers, so it must be within that array's bounds.
            noticeView.setText(items[personalized.getMessageNotifyCategory()]);
            msgContentView.setText(personalized.getMessageNotifyContent());

            String filePath = personalized.getMessageRingtone();
            // With an empty stored path, the ringtone view keeps its layout text.
            if (!StringUtils.isEmpty(filePath)) {
                msgRingView.setText(getRingtoneTitle(Uri.parse(filePath)));
            }

            // The listeners are already attached, so setChecked here fires onCheckedChanged, which
            // writes the same value back into personalized.
            msgVibrateBox.setChecked(personalized.getMessageVerbose());

            filePath = personalized.getPhoneRingtone();
            if (!StringUtils.isEmpty(filePath)) {
                phoneRingView.setText(getRingtoneTitle(Uri.parse(filePath)));
            }
            phoneVibrateBox.setChecked(personalized.getPhoneVerbose());
        } else {
            // The new record belongs to the current account and number; nothing is stored until
            // onDestroy.
            personalized = new PersonalizedContact();
            personalized.setBelongTo(SMMSManager.instance.getAccountStore().getUserId());
            personalized.setNumber(number);
        }
        preferences = new PreferencesWrapper(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the record is saved even when nothing was changed.
        PersonalizedContact.save(personalized);
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }
}
