/*
 * Shows a contact described only by intent extras (number, nickname and portrait id), with one
 * button that adds it through the shared ContactManager and one that opens a chat. onCreate reads
 * the extras, fills in the views, then registers a handler with the manager; onDestroy removes
 * that handler.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.h.packet.ModifyAction;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;

public class ContactInfoNewActivity extends BaseActivity {
    private String number;
    private String nick;
    private String portraitId;

    private TextView numberView;
    private TextView nickView;
    private ImageView portraitView;

    private void initViews() {
        numberView = (TextView) findViewById(R.id.mx_contact_info_new_number_tv);
        nickView = (TextView) findViewById(R.id.mx_contact_info_new_nick_tv);
        portraitView = (ImageView) findViewById(R.id.mx_contact_info_new_portrait_iv);
    }

    private void bindListeners() {
        findViewById(R.id.mx_contact_info_new_add_btn).setOnClickListener(this);
        findViewById(R.id.mx_contact_info_new_send_btn).setOnClickListener(this);
    }

    private void showContact() {
        nickView.setText(nick);
        numberView.setText(number);
        // The portrait is looked up by number; portraitId is not used for display.
        PortraitUtils.showPortrait(this, number, false, R.drawable.mx_default_portrait_128, portraitView);
    }

    private void addContact() {
        // The contact is sent as an UPDATE action, and a null portrait id is turned into an empty
        // string before upload.
        contactManager
                .uploadSingleContact(nick, number, ModifyAction.UPDATE, portraitId == null ? ""
                        : portraitId);
    }

    private void openCompose() {
        Intent intent = new Intent(this, ComposeActivity.class);
        // ComposeActivity takes the recipient under the key "address", the same key
        // ContactInfoActivity uses.
        intent.putExtra("address", number);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mx_contact_info_new_add_btn:
                addContact();
                break;
            case R.id.mx_contact_info_new_send_btn:
                openCompose();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_contact_info_new);
        setRightBtnVisibility(View.INVISIBLE);
        setTitleText("详细资料");
        number = getIntent().getStringExtra("key_number");
        nick = getIntent().getStringExtra("key_nick");
        portraitId = getIntent().getStringExtra("key_portrait_id");

        initViews();
        bindListeners();
        showContact();
        // contactManager is assigned at the end of onCreate; clicks can only arrive after that, so
        // addContact always finds it set.
        contactManager = SMMSManager.instance.getDataCache();
        contactManager.addHandler(handler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler pairs with its registration in onCreate, so the manager keeps no
        // reference to this destroyed activity.
        contactManager.removeHandler(handler);
    }

    ContactManager contactManager;

    /**
     * This field is initialized when the activity is constructed, so it already exists when
     * onCreate registers it.
     */
    private Handler handler = new ContactInfoNewHandler(this);

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        finish();
    }

}
