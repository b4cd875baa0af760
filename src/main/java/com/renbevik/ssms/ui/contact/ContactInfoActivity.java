/*
 * Shows one contact's portrait, name and number, with actions that depend on whether the contact
 * is starred: starred contacts get message and call buttons, others get SMS and social invite
 * buttons. onCreate gets the contact either from a serialized extra or by looking its number up in
 * ContactDao. onStart looks it up again by number every time the screen becomes visible. A SIP
 * service is bound when the window attaches and unbound when it detaches. A popup menu opened from
 * the title's right button offers rename, forward, delete and two further items. Every click, from
 * the layout or the popup, is routed through onClick by view id.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.renbevik.ssms.utils.Logger;
import com.soldarex.mihua.util.InviteUtils;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.compose.ComposeActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.general.ViewPictureActivity;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends BaseActivity {
    private final Logger logger = new Logger("ContactInfoActivity", true);

    /**
     * Not assigned in this class; it is package-visible and is handed to CallsUtils.makeCall when
     * a starred contact is called.
     */
    ISipService sipService;
    /**
     * Set once in onCreate and used as the key for reloading the contact in every onStart.
     */
    private String number;
    /**
     * Replaced in each onStart by a fresh lookup, so a serialized copy from the intent is only
     * used until the first onStart.
     */
    ConversationItem contact;

    private ImageView portraitView;

    private TextView nameView;

    private TextView numberView;

    private Button sendMsgButton;

    private Button callButton;

    private Button inviteMsgButton;

    private Button inviteOtherButton;

    /**
     * Built on first use and then reused for every later opening.
     */
    private PopupWindow popupMenu;

    /**
     * The same instance is used for binding and for unbinding, so the unbind matches the earlier
     * bind.
     */
    private ServiceConnection serviceConnection = new SipServiceConnection(this);

    private void initViews() {
        portraitView = (ImageView) findViewById(R.id.mx_contact_info_portrait_iv);
        nameView = (TextView) findViewById(R.id.mx_contact_info_name_tv);
        numberView = (TextView) findViewById(R.id.mx_contact_info_number_tv);
        sendMsgButton = (Button) findViewById(R.id.mx_contact_info_send_msg_btn);
        callButton = (Button) findViewById(R.id.mx_contact_info_call_btn);
        inviteMsgButton = (Button) findViewById(R.id.mx_contact_info_invite_msg_btn);
        inviteOtherButton = (Button) findViewById(R.id.mx_contact_info_invite_other_btn);
    }

    private void showPopupMenu(View anchor) {
        // The menu views use this activity as their click listener, so the menu item ids arrive in
        // onClick together with the layout's ids.
        if (popupMenu == null) {
            final View contentView = getLayoutInflater().inflate(R.layout.mx_contact_info_popmenu, null, false);
            contentView.findViewById(R.id.mx_contact_info_popmenu_update_nick_tv).setOnClickListener(this);
            contentView.findViewById(R.id.mx_contact_info_popmenu_transfer_tv).setOnClickListener(this);
            contentView.findViewById(R.id.mx_contact_info_popmenu_send_tv).setOnClickListener(this);
            contentView.findViewById(R.id.mx_contact_info_popmenu_black_list_tv).setOnClickListener(this);
            contentView.findViewById(R.id.mx_contact_info_popmenu_delete_tv).setOnClickListener(this);
            // The popup is focusable so it takes touches. With outside touches enabled and a
            // background drawable set, a touch outside dismisses it; on older Android releases
            // that dismissal only works when a background is set.
            popupMenu = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupMenu.setOutsideTouchable(true);
            popupMenu.setTouchable(true);
            popupMenu.setBackgroundDrawable(new BitmapDrawable());
        }
        // The right title button works as a toggle: a second press closes the open menu.
        if (popupMenu.isShowing()) {
            dismissPopupMenu();
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The menu is placed from the screen's top-right corner. x is a fixed right padding,
            // and y is the anchor's top on screen plus the title height. For example, an anchor
            // top of 50px and a title height of 48px give y = 98, just below the title bar.
            popupMenu.showAtLocation(anchor, Gravity.NO_GRAVITY | Gravity.RIGHT | Gravity.TOP,
                                     getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),

                                     location[1] + getResources().getDimensionPixelOffset(R.dimen.mx_title_height));
        }
    }

    private void bindListeners() {
        portraitView.setOnClickListener(this);
        sendMsgButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        inviteMsgButton.setOnClickListener(this);
        inviteOtherButton.setOnClickListener(this);
        findViewById(R.id.mx_contact_info_personalized_tv).setOnClickListener(this);
    }

    private void openPersonalized() {
        Intent intent = new Intent(this, ContactInfoPersonalizedActivity.class);
        // The personalized-notification screen reads this value under the key "number".
        intent.putExtra("number", contact.getAddress());
        startActivity(intent);
    }

    private void sendMessage() {
        // Starred contacts open the in-app compose screen. Other contacts go to the system
        // messaging app through a SENDTO intent with a smsto: URI.
        if (contact.isStarred()) {
            Intent intent = new Intent(this, ComposeActivity.class);
            intent.putExtra("address", contact.getAddress());
            startActivity(intent);
        } else {
            startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + contact.getAddress())));
        }
    }

    private void callContact() {
        // Starred contacts are called through CallsUtils using the bound SIP service. For others,
        // the DIAL intent only opens the dialer with the number filled in and does not place the
        // call.
        if (contact.isStarred()) {
            CallsUtils.makeCall(this, sipService, contact.getAddress());
        } else {
            startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + contact.getAddress())));
        }
    }

    private void openUpdateNick() {
        // Each menu action first dismisses the popup, so it does not stay over the next screen.
        dismissPopupMenu();
        Intent intent = new Intent(this, ContactUpdateActivity.class);
        intent.putExtra("key_name", contact.getName());
        intent.putExtra("key_number", contact.getAddress());
        startActivity(intent);
    }

    private void transferContact() {
        dismissPopupMenu();
    }

    private void forwardContact() {
        dismissPopupMenu();
        // The contact is packed as JSON and wrapped in a single CONTACT attachment; the fields are
        // stored under the keys shown, exactly as the getters return them.
        JSONObject json = new JSONObject();
        try {
            json.put("portraitId", contact.getEmail());
            json.put("number", contact.getAddress());
            json.put("name", contact.getName());
            json.put("email", contact.getAvatar());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, PickContactsActivity.class);
        intent.putExtra("mode", 1);
        ArrayList<AttachmentInfo> info = new ArrayList<AttachmentInfo>();
        // The attachment type is the enum's ordinal, so reordering MessageType would change the
        // value that gets sent.
        info.add(new AttachmentInfo(json.toString(), MessageType.CONTACT.ordinal()));
        intent.putExtra("forward_message", info);
        startActivity(intent);
    }

    private void blockContact() {
        dismissPopupMenu();
    }

    private void confirmDelete() {
        dismissPopupMenu();
        // Nothing is deleted here; the confirm button of the dialog is handled by
        // DeleteContactClickListener.
        DialogHelper.showCancelableDialog("确认", "你确定要删除该联系人吗？", "确定",
                                          new DeleteContactClickListener(this), this);
    }

    private void viewPortrait() {
        // getPhone holds the local portrait file path, just as in onStart; when it is empty,
        // tapping the portrait does nothing.
        String path = contact.getPhone();
        if (!StringUtils.isEmpty(path)) {
            Intent intent = new Intent(this, ViewPictureActivity.class);
            intent.putExtra("key_picture_path", path);
            startActivity(intent);
        }
    }

    private void inviteBySms() {
        InviteUtils.sendInviteSms(this, contact.getAddress());
    }

    private void showInviteDialog() {
        // Only one social channel is offered, so the click listener receives index 0 for it.
        String[] items = new String[]{"微信邀请"};
        DialogHelper.showItemsDialog("社交邀请", items, new InviteSocialClickListener(this), this);
    }

    private void dismissPopupMenu() {
        if ((popupMenu != null) && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Binding goes through the application context. setPackage makes the intent explicit,
            // which newer Android requires for bindService. Any exception is only logged, and the
            // activity keeps working without the service.
            getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()),
                                                serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids from the main layout and from the popup menu are both handled here; any other id
        // falls through without an action.
        switch (v.getId()) {
            case R.id.mx_contact_info_portrait_iv:
                viewPortrait();
                break;
            case R.id.mx_contact_info_personalized_tv:
                openPersonalized();
                break;
            case R.id.mx_contact_info_send_msg_btn:
                sendMessage();
                break;
            case R.id.mx_contact_info_call_btn:
                callContact();
                break;
            case R.id.mx_contact_info_invite_msg_btn:
                inviteBySms();
                break;
            case R.id.mx_contact_info_invite_other_btn:
                showInviteDialog();
                break;
            case R.id.mx_contact_info_popmenu_update_nick_tv:
                openUpdateNick();
                break;
            case R.id.mx_contact_info_popmenu_transfer_tv:
                transferContact();
                break;
            case R.id.mx_contact_info_popmenu_send_tv:
                forwardContact();
                break;
            case R.id.mx_contact_info_popmenu_black_list_tv:
                blockContact();
                break;
            case R.id.mx_contact_info_popmenu_delete_tv:
                confirmDelete();
                break;
        }
    }

    private Handler statusHandler = new ContactInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mx_contact_info);
        setTitleText("详细资料");
        setRightBtnSrc(R.drawable.mx_title_more_btn);
        // There are two ways to launch this screen: with a serialized ConversationItem, or with
        // just a number to look up.
        boolean isDataFromContact = getIntent().getBooleanExtra("key_is_contact_data", false);
        if (isDataFromContact) {
            contact = (ConversationItem) getIntent().getSerializableExtra("key_contact_data");
            number = contact.getAddress();
        } else {
            number = getIntent().getStringExtra("key_number");
            contact = ContactDao.findContactByNumber(number);
        }
        initViews();
        bindListeners();
        // Registers for updates from the shared contact manager; onDestroy removes the handler so
        // the manager stops holding this activity once it is finished.
        contactManager = SMMSManager.instance.getDataCache();
        contactManager.addHandler(statusHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactManager.removeHandler(statusHandler);
    }

    ContactManager contactManager;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // An exception here, for example when the bind had failed, is only logged.
            getApplicationContext().unbindService(serviceConnection);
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
        // The title's right image button anchors the popup's vertical position.
        showPopupMenu(findViewById(R.id.mx_title_right_ib));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looking the contact up again on every start lets the name, portrait and number reflect
        // changes made on other screens, such as the nickname editor.
        contact = ContactDao.findContactByNumber(number);
        nameView.setText(contact.getName());
        String filePath = contact.getPhone();
        logger.error("portrait local path" + (StringUtils.isEmpty(filePath) ? "" : filePath));
        logger.error("portrait id:" + contact.getEmail());
        // Without a local file the bundled default portrait is shown; otherwise the image file is
        // decoded from its path.
        if (StringUtils.isEmpty(filePath)) {
            portraitView.setImageResource(R.drawable.mx_default_portrait_128);
        } else {
            portraitView.setImageDrawable(Drawable.createFromPath(filePath));
        }
        numberView.setText(contact.getAddress());
        // GONE removes the unused pair of buttons from the layout, so only one pair takes up
        // space.
        if (contact.isStarred()) {
            // 如果是米话联系人
            sendMsgButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            inviteMsgButton.setVisibility(View.GONE);
            inviteOtherButton.setVisibility(View.GONE);
        } else {
            // 如果不是米话联系人
            sendMsgButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            inviteMsgButton.setVisibility(View.VISIBLE);
            inviteOtherButton.setVisibility(View.VISIBLE);
        }
    }
}
