/*
 * Drives one compose screen: it holds the conversation address, chat type, SIM slot and
 * subscription id, and routes outgoing messages through a MessageManager taken from SMMSManager.
 * Most send methods follow the same path: checkSendable rejects offline or empty input, the
 * subclass's canSend decides, the message goes to messageSender, and afterSend lets the subclass
 * react, for example by asking the ComposeModeHost to switch mode. The host has to be set with
 * setListener before sends in modes whose canSend or afterSend call it. A bottom bar chosen from
 * the address handles drafts, and pageSize controls how many recent messages getMessages loads.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.dao.ContactDao;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.pickcontact.PickRecentContactActivity;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.StorageUtils;
import com.renbevik.ssms.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ComposeMode {
    /**
     * Shared sender: sendMessage for new messages, handleMessageSend for resends.
     */
    protected MessageManager messageSender;
    protected String address;
    protected ComposeBottomBar bottomBar;
    /**
     * Host screen callbacks; null until setListener, and ClearDialogListener and several
     * subclasses call it directly.
     */
    ComposeModeHost listener;
    /**
     * Number of recent messages getMessages loads; starts at 20 and only grows, by 1 in
     * incrementPageSize or by 20 in enlargePageSize (20 becomes 40 after one enlarge).
     */
    int pageSize = 20;
    int simSlot;
    int subscriptionId;
    /**
     * Selects the title layout (1 group, 2 fixed title, anything else a contact chat) and is
     * passed along with every send and resend.
     */
    private int chatType;
    boolean secretMode;
    Activity activity;

    public ComposeMode(String receiver, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        activity = context;
        address = receiver;
        messageSender = SMMSManager.instance.getConfigStore();
        // Built from the receiver given here, so an empty receiver yields the no-op NullBottomBar;
        // setBottomBar can replace it later.
        bottomBar = ComposeBottomBar.createBottomBar(receiver, simSlot, subscriptionId, chatType);
        this.simSlot = simSlot;
        this.chatType = chatType;
        this.secretMode = secretMode;
        this.subscriptionId = subscriptionId;
    }

    public void setListener(ComposeModeHost listener) {
        this.listener = listener;
    }

    public void setBottomBar(ComposeBottomBar bottomBar) {
        this.bottomBar = bottomBar;
    }

    public void updateTitleBar() {
        TextView contactNameTv = (TextView) activity.findViewById(R.id.mx_compose_contact_address_tv);
        ImageButton contactRightBtn = (ImageButton) activity.findViewById(R.id.mx_compose_contact_btn_right_btn);

        // Only ever turns the notice icon on; when messages are not allowed it stays as the layout
        // left it. chatType 1 marks the address as a group for this check.
        if (MessageSettings.isMessageAllowed(address, chatType == 1)) {
            activity.findViewById(R.id.mx_compose_contact_notice_iv).setVisibility(View.VISIBLE);
        }

        // default is listed first but only runs for chatType values other than 1 and 2.
        switch (chatType) {
            default:
                String contactName = ContactUtils2.getNames(address);
                contactRightBtn.setVisibility(View.VISIBLE);
                int count = ContactUtils2.countAddresses(address);
                // More than one address means a multi-recipient conversation, so the button
                // becomes a menu listing them. Otherwise an unknown number offers to create a
                // contact and a known one opens message details; those two keep the layout's
                // button image.
                if (count > 1) {
                    contactRightBtn.setImageResource(R.drawable.mx_title_menu_btn);
                    contactRightBtn.setOnClickListener(new ContactListClickListener(this));
                } else if (!ContactDao.exists(address)) {
                    contactRightBtn.setOnClickListener(new NewContactClickListener(this, contactName));
                } else {
                    contactRightBtn.setOnClickListener(new MessageDetailsClickListener(this));
                }
                // Multi-recipient titles use the combined name from getMassName instead of the
                // individual names.
                if (count > 1) {
                    contactNameTv.setText(ContactUtils2.getMassName(address));
                } else {
                    contactNameTv.setText(contactName);
                }
                break;
            case 1:
                String groupName = GroupManager.getGroupTitle(address);
                contactRightBtn.setImageResource(R.drawable.mx_title_group_btn);
                contactRightBtn.setOnClickListener(new GroupDetailsClickListener(this));
                contactNameTv.setText(groupName);
                break;
            // Fixed title with the right button hidden but still taking its space (INVISIBLE, not
            // GONE).
            case 2:
                contactRightBtn.setVisibility(View.INVISIBLE);
                contactNameTv.setText("密信小秘书");
                break;
        }
    }

    public void setSlotIds(int simSlot, int subscriptionId) {
        this.simSlot = simSlot;
        this.subscriptionId = subscriptionId;
        // Keeps the bottom bar holding the same slot values as this mode.
        bottomBar.setSlotIds(simSlot, subscriptionId);
    }

    public void handleForwardExtras(Bundle extras) {
        if (extras.getBoolean("transmit_media", false)) {
            ArrayList<AttachmentInfo> list = (ArrayList<AttachmentInfo>) extras.getSerializable("forward_message");
            // A fixed non-empty string is passed so the empty-path check passes and only the
            // online check and canSend decide. The list is then sent without afterSend; nothing
            // happens when transmit_media is false.
            if (checkSendable("trans")) {
                sendForwardMessages(list);
            }
        }
    }

    public void sendContact(ConversationItem item) {
        // The contact's own address is what gets checked for emptiness; the card itself is sent to
        // this conversation's address.
        if (checkSendable(item.getAddress())) {
            JSONObject json = new JSONObject();
            try {
                json.put("portrait", item.getAvatar());
                json.put("number", item.getAddress());
                json.put("name", item.getName());
                json.put("email", item.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            messageSender.sendMessage(address, MessageType.CONTACT, json.toString(), "", 0, chatType, simSlot, subscriptionId);
            afterSend();
        }
    }

    /**
     * Sends a ready Message2 with only the online check: no canSend and no afterSend, so no mode
     * switch follows.
     */
    public void sendMessage(Message2 message) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
        } else {
            messageSender.sendMessage(message);
        }
    }

    /**
     * The path is what checkSendable tests, so a media send with an empty path does nothing and
     * shows no toast.
     */
    public void sendMedia(MessageType type, String body, String path, int duration, boolean encrypt) {
        if (checkSendable(path)) {
            messageSender.sendMessage(address, type, body, path, duration, chatType, simSlot, subscriptionId);
            afterSend();
        }
    }

    /**
     * Hands the current input text and any unsent message to the bar, which saves a draft or
     * refreshes the conversation summary.
     */
    public void updateBottomBar(String text, Message2 message) {
        bottomBar.sendFromBar(text, message, activity);
    }

    public void sendNote(String description, String path) {
        if (checkSendable(path)) {
            messageSender.sendMessage(address, MessageType.NOTE, description, path, 0, chatType, simSlot, subscriptionId);
            afterSend();
        }
    }

    /**
     * Unpacks entries built like those in pickForwardTarget: each entry's type is an enum ordinal,
     * and its path field holds the file path for media or file types and the text body otherwise.
     * Entries go straight to the sender with no online check and no afterSend.
     */
    public void sendForwardMessages(ArrayList<AttachmentInfo> list) {
        String path;
        for (AttachmentInfo messageInfo : list) {
            // Turns the stored ordinal back into a type; an ordinal outside MessageType's range
            // throws ArrayIndexOutOfBoundsException.
            MessageType type = MessageType.values()[messageInfo.type];
            path = "";
            String body = "";
            if (Message2.isMediaOrFileType(type)) {
                path = messageInfo.path;
            } else {
                body = messageInfo.path;
            }
            messageSender.sendMessage(address, type, body, path, messageInfo.duration, chatType, simSlot, subscriptionId);
        }
    }

    /**
     * Returns false with a toast when offline, false without a toast for an empty path by
     * StringUtils.isEmpty, and otherwise whatever canSend says. Example: online, sendText("")
     * returns false and shows nothing.
     */
    public boolean checkSendable(String path) {
        boolean res = false;
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
        } else if (StringUtils.isEmpty(path)) {
        } else {
            res = canSend(path);
        }
        return res;
    }

    /**
     * Mode-specific gate run after the shared checks; it may also change state, as
     * ReceiverComposeMode does by taking the typed receiver as the address.
     */
    abstract boolean canSend(String num);

    /**
     * Called only after a successful send through sendContact, sendMedia, sendNote, sendText or
     * sendLocation.
     */
    abstract void afterSend();

    /**
     * Resends an existing message with this chat type; like sendMessage it skips canSend and
     * afterSend.
     */
    public void resendMessage(Message2 message) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
        } else {
            messageSender.handleMessageSend(message, chatType);
        }
    }

    public void pickForwardTarget(ArrayList<Message2> list) {
        ArrayList<AttachmentInfo> infos = new ArrayList<>();
        for (final Message2 m : list) {
            // Non-media messages are always kept; a media message is kept only if storage is
            // available and its attachment file exists.
            if (!m.isMediaType() || (m.isMediaType() && StorageUtils.isStorageAvailable() && StorageUtils.isFileExisting(m.getAttachment()))) {
                // Media entries carry the attachment path, others their body text; duration is
                // kept only for AUDIO and is 0 otherwise.
                infos.add(new AttachmentInfo(m.isMediaType() ? m.getAttachment() : m.getBody(), m.getType().ordinal(), m.getType() == MessageType.AUDIO ? m.getDuration() : 0));
            }
        }

        // If every message was dropped, nothing is opened. The picker gets mode 1 and the list
        // under forward_message, the key handleForwardExtras reads back.
        if (infos.size() > 0) {
            Intent intent = new Intent(activity, PickRecentContactActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("forward_message", infos);
            activity.startActivity(intent);
        }
    }

    /**
     * Loads the newest pageSize messages for the address; subclasses override this to return
     * nothing or widen the page.
     */
    public ArrayList getMessages() {
        return Message2.loadRecentMessages(address, pageSize);
    }

    /**
     * Returns true only when the text passed checkSendable and was sent; afterSend runs before the
     * return.
     */
    public boolean sendText(String text) {
        boolean success = false;
        if (checkSendable(text)) {
            messageSender.sendMessage(address, MessageType.TEXT, text, "", 0, chatType, simSlot, subscriptionId);
            afterSend();
            success = true;
        }
        return success;
    }

    /**
     * Confirming the dialog goes to ClearDialogListener, which may turn the notice off and then
     * tells the host the recipients were cleared.
     */
    protected void showNoticeDialog() {
        DialogHelper.showCheckDialog(activity.getString(R.string.notice), activity.getString(R.string.contact_in_otherbox), activity.getString(R.string.quit), new ClearDialogListener(this), activity.getString(R.string.nolong_notice), null, null, activity);
    }

    /**
     * The location path is sent in the message body, with an empty attachment path.
     */
    public void sendLocation(String path) {
        if (checkSendable(path)) {
            messageSender.sendMessage(address, MessageType.LOCATE, path, "", 0, chatType, simSlot, subscriptionId);
            afterSend();
        }
    }

    public void bindBottomBar() {
        //处理已经保存了但还没有发送出去的草稿
        bottomBar.bindView(activity.findViewById(R.id.bottom_bar));
    }

    public String getAddress() {
        return address;
    }

    /**
     * The voice recorder's target: the conversation address (the typed receiver in a new chat).
     */
    public String getInputText() {
        return getAddress();
    }

    /**
     * The recorder hands back the stored (encrypted) path of the voice message it just finished.
     */
    public void setInputText(String text) {
        lastVoicePath = text;
    }

    /** Path of the last voice message recorded in this conversation. */
    String lastVoicePath;

    /**
     * Both size methods are synchronized so concurrent growth requests are each applied.
     */
    public synchronized void incrementPageSize() {
        pageSize += 1;
    }

    public synchronized void enlargePageSize() {
        pageSize += 20;
    }
}
