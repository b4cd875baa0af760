/*
 * Handles incoming message-service packets and sends outgoing chat messages and file uploads.
 * onPacketReceived switches on the packet kind and calls a private handler. Most handlers update
 * the Message2 and ConversationStore records, may open a PopDialogActivity dialog, answer with a
 * receipt packet through ImdpManager, and then post a numbered refresh message to each registered
 * Handler. Outgoing text is recorded, given a send timeout, encrypted and sent as a chat packet;
 * media goes through a background ParseTask or uploadFile, whose pending jobs are kept so
 * handleMessageSend can cancel them. start2 registers for packets and stop removes that
 * registration.
 */
package com.renbevik.ssms.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.renbevik.ssms.ImdpManager;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.group.GroupInfo;
import com.renbevik.ssms.cloud.ApiUrls;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.imcp.CommandIdentity;
import com.renbevik.ssms.imcp.MessageProvider;
import com.renbevik.ssms.imcp.PacketListener;
import com.renbevik.ssms.h.packet.ChatPacket;
import com.renbevik.ssms.h.packet.ContentType;
import com.renbevik.ssms.h.packet.ErrorReplyPacket;
import com.renbevik.ssms.h.packet.ExtendedMessage;
import com.renbevik.ssms.h.packet.MessageKind;
import com.renbevik.ssms.h.packet.MessagePacket;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.PacketFactory;
import com.renbevik.ssms.h.packet.RawMessagePacket;
import com.renbevik.ssms.h.packet.SystemMessagePacket;
import com.renbevik.ssms.timer.TimeoutManager;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.compose.FileChooserActivity;
import com.renbevik.ssms.ui.compose.PopDialogActivity;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.utils.ConfigUtils;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.DisturbanceSettings;
import com.renbevik.ssms.utils.EncryptUtils;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.NotificationUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.utils.TimeUtils;
import com.soldarex.http.download.DefaultDownloadQueue;
import com.soldarex.http.upload.ResumeUploadParams;
import com.soldarex.http.upload2.ResumeUploadJob;
import com.soldarex.http.upload2.UploadJob;
import com.soldarex.http.upload2.UploadManager;
import com.soldarex.statistics.MessageStatistic;
import com.soldarex.statistics.StatisticUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

public class MessageManager implements PacketListener {
    /**
     * Debug logger used by the handlers to trace status updates and read receipts.
     */
    Logger log = new Logger("MessageManager", true);
    /**
     * Context used to start dialogs and the entry activity, reach the notification service and
     * statistics, and wipe preferences and the database.
     */
    private Context context;
    /**
     * CommandIdentity objects registered with ImdpManager by start2; null before start2 runs and
     * again after stop, which stop checks before unregistering.
     */
    Set tasks;
    /**
     * Handlers that receive the numbered refresh messages; filled through addHandler and emptied
     * through removeHandler.
     */
    ArrayList handlers = new ArrayList();

    /**
     * Upload jobs submitted by uploadFile that are still pending, looked up by job id, which
     * equals the message id, in handleMessageSend and removeUploadTask.
     */
    ArrayList uploadTasks = new ArrayList();

    /**
     * Download queue created once in the constructor and handed out through getDownloader.
     */
    DefaultDownloadQueue downloader;

    /**
     * Address of the conversation now on screen; notifyNewMessage raises no notification for it.
     * The sentinel "noaddress" means none is open.
     */
    private String currentAddress = "noaddress";
    /**
     * Time in milliseconds of the last incoming message counted by notifyNewMessage; 0 means none
     * yet, which lets the next message notify at once.
     */
    private long lastReceiveTime = 0;

    // When true, the next incoming message is not throttled by the one-second interval
    private boolean ignoreInterval = true;

    /**
     * Set by uploadFile to the time the upload began, in milliseconds.
     */
    public long fileStartTime = 0;
    /**
     * Updated whenever a chat or group chat packet arrives in onPacketReceived.
     */
    public long lastGroupTime = 0;
    /**
     * Length in bytes of the file handed to the latest uploadFile call; 0 if that file does not
     * exist, since File.length returns 0 then.
     */
    public long fileSize = 0;

    /**
     * Only stores the context and creates the download queue; no packets arrive until start2
     * registers this object.
     */
    public MessageManager(Context context) {
        this.context = context;
        this.downloader = new DefaultDownloadQueue();
    }

    /**
     * Builds the outgoing chat packet. A recipient string joined with ";" becomes a JSON array
     * packet, so "a;b" is sent as ["a","b"] via createChatToArray, while "a" alone, or an empty
     * string, which split returns as one element, goes through createChat.
     */
    private Packet buildRequest(String id, String to, MessageType type, String body, int conversationType, int securityLevel, int time) {
        JSONArray array = new JSONArray();
        String[] addresses = to.split(";");
        if (addresses != null && addresses.length > 1) {
            for (String address : to.split(";")) {
                array.put(address);
            }

            return PacketFactory.createChatToArray(id, array, type.toCategory(), body, conversationType, securityLevel, time);
        } else {
            return PacketFactory.createChat(id, to, type.toCategory(), body, conversationType, securityLevel, time);
        }
    }

    /**
     * Each handler gets its own freshly obtained Message, because one Message instance can only
     * sit in one queue at a time.
     */
    private void notifyHandlers(int what) {
        Iterator iterator = this.handlers.iterator();
        while (iterator.hasNext()) {
            Message message = Message.obtain();
            message.what = what;
            ((Handler) iterator.next()).sendMessage(message);
        }
    }

    /**
     * Sends a copy of the template to each handler after the delay; copyFrom carries over what and
     * the data bundle, so every handler sees the same address.
     */
    private void notifyHandlersDelayed(Message message, long delay) {
        Iterator iterator = this.handlers.iterator();
        while (iterator.hasNext()) {
            Message copy = new Message();
            copy.copyFrom(message);
            ((Handler) iterator.next()).sendMessageDelayed(copy, delay);
        }
    }

    /**
     * Group disbanded by the server: tells the user, removes the group and its conversation
     * locally, then acknowledges.
     */
    private void dealGroupDisband(ExtendedMessage packet) {
        String groupId = packet.getAddress();
        String groupname = GroupManager.getGroupTitleWithCount(groupId);
        // When the title lookup returns the group id itself, a placeholder "*" is shown in the
        // dialog instead of the raw id.
        if (groupname.equals(groupId)) {
            groupname = "*";
        }
        Intent intent = new Intent(this.context, PopDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Dialog type 11 is the disbanded-group dialog; dealGroupRemoved uses 10 with the same
        // extras.
        bundle.putInt("type", 11);
        bundle.putString("group_name", groupname);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
        GroupInfo.deleteGroup(groupId);
        Message2.resendFailed(groupId);
        ConversationStore.deleteByAddress(groupId);
        // Reload runs after the local delete so the group list handed to the screens no longer
        // holds this group.
        GroupManager.reloadGroups();
        notifyHandlers(92);
        notifyAddressChanged(groupId);
        // Receipt goes out only after every local change above has been made.
        ImdpManager.instance.sendPacket(PacketFactory.createGroupDeletedReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * Error replies whose reason is "version_to_low" take the version dialog path; every other
     * reason is handled as a delivery report naming the users in dealMessageReceived.
     */
    private void dealMessageError(ErrorReplyPacket packet) {
        String reason = packet.getReason();
        if (reason.equals("version_to_low")) {
            dealVersionLow(packet);
            return;
        }
        dealMessageReceived(packet);
    }

    /**
     * Answers or processes a one-to-one or group chat packet; any exception is reported through
     * the push manager and printed rather than passed to the packet source.
     */
    private void dealChatMessage(ChatPacket chat) {
        try {
            // A packet with no body is not stored or shown; it only gets a received-state receipt
            // built from the steps below.
            if (chat.getBody() == null) {
                // Receipt kind follows the chat kind: GROUP_CHAT gives GROUP_RECEIVED, the two
                // other-device kinds give their own received kinds, and CHAT, C_CHAT or S_CHAT
                // give RECEIVED.
                MessageKind messageKind = MessageKind.RECEIVED;
                if (chat.getKind() == MessageKind.GROUP_CHAT) {
                    messageKind = MessageKind.GROUP_RECEIVED;
                } else if (chat.getKind() == MessageKind.OTHER_DEVICE_CHAT) {
                    messageKind = MessageKind.OTHER_DEVICE_CHAT_RECEIVED;
                } else if (chat.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT) {
                    messageKind = MessageKind.OTHER_DEVICE_GROUP_CHAT_RECEIVED;
                }

                String addr = chat.getAddress();
                // For S_CHAT the receipt is addressed to the sender when one is given, otherwise
                // to the packet address.
                if (chat.getKind() == MessageKind.S_CHAT) {
                    if (!StringUtils.isEmpty(chat.getSender())) {
                        addr = chat.getSender();
                    }
                }

                Packet packet = PacketFactory.createStatePacket(chat.getId(), addr, chat.getContentType(), chat.getBody(), messageKind, chat.getSender());
                ImdpManager.instance.sendPacket(packet);
            } else if (Message2.hasReceivedFlag(String.valueOf(chat.getId()))) {
                MessageKind messageKind = MessageKind.RECEIVED;
                if (chat.getKind() == MessageKind.GROUP_CHAT) {
                    messageKind = MessageKind.GROUP_RECEIVED;
                } else if (chat.getKind() == MessageKind.OTHER_DEVICE_CHAT) {
                    messageKind = MessageKind.OTHER_DEVICE_CHAT_RECEIVED;
                } else if (chat.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT) {
                    messageKind = MessageKind.OTHER_DEVICE_GROUP_CHAT_RECEIVED;
                }

                String addr = chat.getAddress();
                if (chat.getKind() == MessageKind.S_CHAT) {
                    if (!StringUtils.isEmpty(chat.getSender())) {
                        addr = chat.getSender();
                    }
                }

                Packet packet = PacketFactory.createStatePacket(chat.getId(), addr, chat.getContentType(), chat.getBody(), messageKind, chat.getSender());
                ImdpManager.instance.sendPacket(packet);
            } else {
                // Marks when handling of this message began; startTime is public so other code can
                // read it.
                startTime = System.currentTimeMillis();
                // MessageParser does the work in order: process the packet, handle it with the
                // context, then deliver it or refresh, and start timing last.
                MessageParser messageParser = MessageParser.create(chat);
                messageParser.process();
                messageParser.handle(context);
                // Messages sent from the user's other device are not passed to the listener; the
                // screens are only told to reload with refresh code 16.
                if ((chat.getKind() == MessageKind.OTHER_DEVICE_CHAT) || (chat.getKind() == MessageKind.OTHER_DEVICE_GROUP_CHAT)) {
                    notifyHandlers(16);
                } else {
                    messageParser.deliver(listener);
                }

                messageParser.startTimingIfNeeded();
            }
        } catch (Exception e) {
            SMMSManager.instance.getPushManager().reportError();
            e.printStackTrace();
        }
    }

    /**
     * The server accepted a sent message: the message gets status 3, its send timeout is cancelled
     * and its statistic is closed as a success, so the timeout path in setTrySeq no longer fires
     * for it.
     */
    private void dealSubmitted(RawMessagePacket packet) {
        String id = String.valueOf(packet.getId());
        Message2.markWithStatus(id, 3);
        TimeoutManager.instance.cancel(id);
        StatisticUtils.completeStatistic(id, true, "none");

        notifyHandlers(16);
    }

    private void dealSystemCommand(SystemMessagePacket packet) {
        // Only the "erase_data" command has an effect; any other command is ignored.
        if (packet.getCommand().equals("erase_data"))
            eraseAllData();
    }

    /**
     * A one-to-one message reached the recipient's client: status 5, which the log calls
     * ST_CLIENT_ARRIVED, is stored and a typed acknowledgement is sent back.
     */
    private void dealMessageArrived(MessagePacket packet) {
        Message2.markWithStatus(String.valueOf(packet.getId()), 5);
        log.debug("update message status ST_CLIENT_ARRIVED");
        Packet ackedPacket = PacketFactory.createTypedPacket(packet.getId(), packet.getAddress());
        ImdpManager.instance.sendPacket(ackedPacket);
        notifyHandlers(16);
    }

    /**
     * Stores who read which message and when; group selects whether the record belongs to a group
     * or a one-to-one chat.
     */
    private void dealMessageRead(MessagePacket packet, boolean group) {
        Message2.insertMessageRecord(String.valueOf(packet.getId()), TimeUtils.formatServerTime(packet.getTimestamp()), packet.getSender(),
                group, packet.getAddress());

        notifyHandlers(16);
    }

    /**
     * The user was removed from a group: same steps as dealGroupDisband, but with dialog type 10,
     * refresh code 91 and a removed receipt.
     */
    private void dealGroupRemoved(ExtendedMessage packet) {
        String groupId = packet.getAddress();
        String groupname = GroupManager.getGroupTitleWithCount(groupId);
        if (groupname.equals(groupId)) {
            groupname = "*";
        }

        Intent intent = new Intent(this.context, PopDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 10);
        bundle.putString("group_name", groupname);
        intent.putExtras(bundle);
        this.context.startActivity(intent);

        GroupInfo.deleteGroup(groupId);
        Message2.resendFailed(groupId);
        ConversationStore.deleteByAddress(groupId);

        GroupManager.reloadGroups();
        notifyHandlers(91);
        notifyAddressChanged(groupId);

        ImdpManager.instance.sendPacket(PacketFactory.createGroupRemovedReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * Handles an error reply that lists users. If the message is stored locally, a dialog shows
     * the users and the message id.
     */
    private void dealMessageReceived(ErrorReplyPacket packet) {
        String id = String.valueOf(packet.getId());
        ArrayList users = packet.getUsers();
        Message2 msg = Message2.findById(id);
        if (msg != null) {
            // Text messages show their body in dialog type 0 and their statistic is closed as a
            // success; other types use dialog type 5 and only have their timeout cancelled.
            if (msg.getType() == MessageType.TEXT) {
                Intent intent = new Intent(this.context, PopDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("content", msg.getBody());
                bundle.putStringArrayList("username", users);
                bundle.putString("id", id);
                intent.putExtras(bundle);
                this.context.startActivity(intent);

                TimeoutManager.instance.cancel(id);
                StatisticUtils.completeStatistic(id, true, "none");
            } else {
                Intent intent = new Intent(this.context, PopDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 5);
                bundle.putStringArrayList("username", users);
                bundle.putString("id", id);
                intent.putExtras(bundle);
                this.context.startActivity(intent);

                TimeoutManager.instance.cancel(id);
            }
        }

        // The users are stored against the id even when no local message matched, and screens
        // reload either way.
        Message2.insertMessageBatch(id, users);
        notifyHandlers(16);
    }

    /**
     * Group notice update: stored as a system notice and as the group's conversation summary with
     * conversation type 1, with no system notification raised.
     */
    private void dealGroupNotice(ChatPacket chat) {
        String from = chat.getAddress();
        String time = TimeUtils.formatServerTime(chat.getTimestamp());
        String content = "群公告有" + '\u66f4' + "新";
        String id = String.valueOf(chat.getId());
        Message2.sendSystemNotice(from, content, time, id);
        ConversationStore.saveConversation(from, content, time, true, false, PasswordManager.getReceivedState(),
                1);

        notifyAddressChanged(from);

        // Acknowledged as GROUP_RECEIVED, using the packet's own address, content type and body.
        ImdpManager.instance.sendPacket(PacketFactory.createStatePacket(chat.getId(), chat.getAddress(), chat.getContentType(), chat.getBody(),
                MessageKind.GROUP_RECEIVED, chat.getSender()));
    }

    /**
     * A group message reached a member's client: status 5 is stored and the acknowledgement
     * carries receiver and sender along with the group address.
     */
    private void dealGroupMessage(MessagePacket packet) {
        Message2.markWithStatus(String.valueOf(packet.getId()), 5);
        log.debug("update message status ST_CLIENT_ARRIVED");
        Packet ackedPacket = PacketFactory.createTitledPacket(packet.getId(), packet.getAddress(), packet.getReceiver(),
                packet.getSender());
        ImdpManager.instance.sendPacket(ackedPacket);
        notifyHandlers(16);
    }

    /**
     * A member left the group: the group info is refreshed and a notice naming the leaver is added
     * to the group conversation.
     */
    private void dealGroupQuit(ExtendedMessage packet) {
        String time = TimeUtils.formatServerTime(packet.getTimestamp());
        String groupId = packet.getAddress();
        // Members holds a single address here, looked up with getContactName; dealGroupJoin uses
        // getNames for lists.
        String address = packet.getMembers();
        String content = ContactUtils2.getContactName(address) + "退出群聊";

        GroupManager manager = new GroupManager();
        manager.refreshGroupInfo(groupId);

        Message2.sendSystemNotice(groupId, content, time, String.valueOf(packet.getId()));
        log.debug("dealGroupJoinMessage:" + address);
        ConversationStore.saveConversation(groupId, content, time, true, false, PasswordManager.getReceivedState(),
                1);

        notifyAddressChanged(groupId);

        ImdpManager.instance.sendPacket(PacketFactory.createGroupQuitReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * The recipient's app version is too old for this message: dialog type 12 opens only when the
     * message is stored locally, but screens reload in every case.
     */
    private void dealVersionLow(ErrorReplyPacket packet) {
        String id = String.valueOf(packet.getId());
        Message2 message = Message2.findById(id);
        if (message != null) {
            Intent intent = new Intent(this.context, PopDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 12);
            intent.putExtras(bundle);
            this.context.startActivity(intent);

            TimeoutManager.instance.cancel(id);
            StatisticUtils.completeStatistic(id, true, "none");
        }

        notifyHandlers(16);
    }

    /**
     * The other side destroyed a one-to-one message: the local copy gets delete status 1 with the
     * server time and sender, then a notify request is sent back.
     */
    private void dealMessageDestroy(MessagePacket packet) {
        Message2.updateDeleteStatus((String) packet.getId(), 1, TimeUtils.formatServerTime(packet.getTimestamp()),
                packet.getSender());

        Packet ackedPacket = PacketFactory.createNotifyRequest(packet.getReceiver(), packet.getAddress(), packet.getId());
        ImdpManager.instance.sendPacket(ackedPacket);

        notifyHandlers(16);
    }

    /**
     * New members joined: their names joined by ";" are rejoined with another separator before the
     * joined-group suffix, so "a;b" lists both names in one notice.
     */
    private void dealGroupJoin(ExtendedMessage packet) {
        String time = TimeUtils.formatServerTime(packet.getTimestamp());
        String groupId = packet.getAddress();
        String address = packet.getMembers();
        String content = ContactUtils2.getNames(address).replaceAll(";", "\u3001") + "加入群聊";

        GroupManager manager = new GroupManager();
        manager.refreshGroupInfo(groupId);

        Message2.sendSystemNotice(groupId, content, time, String.valueOf(packet.getId()));
        log.debug("dealGroupJoinMessage:" + address);
        ConversationStore.saveConversation(groupId, content, time, true, false, PasswordManager.getReceivedState(),
                1);

        notifyAddressChanged(groupId);

        ImdpManager.instance.sendPacket(PacketFactory.createGroupJoinReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * After a destroy was submitted, the message gets delete status 4 and the conversation summary
     * is rebuilt from the newest message still visible.
     */
    private void dealMessageRevoked(MessagePacket packet) {
        Message2.updateDeleteStatusById((String) packet.getId(), 4);

        Message2 message = Message2.findLatestVisible(packet.getAddress());
        if (message != null) {
            MessageType type = message.getType();
            // Text and system messages show their body as summary; other types show the type's
            // name; an empty conversation gets an empty summary.
            String summary = (type == MessageType.TEXT || type == MessageType.SYS_MESSAGE)
                    ? message.getBody() : type.toString();
            ConversationStore.setSummary(packet.getAddress(), summary);
        } else {
            ConversationStore.setSummary(packet.getAddress(), "");
        }

        notifyHandlers(16);
    }

    /**
     * Raises a system notification for a new message at the address, unless the interval rule, the
     * open conversation, do-not-disturb or blocking stops it.
     */
    private void notifyNewMessage(String address) {
        log.debug("currentaddress" + currentAddress);
        log.debug("lastReceMsgTime" + lastReceiveTime);
        // With ignoreInterval set or no earlier message, the time is recorded and the notification
        // goes ahead.
        if (ignoreInterval || (lastReceiveTime == 0)) {
            lastReceiveTime = System.currentTimeMillis();
        } else {
            long currentTime = System.currentTimeMillis();
            log.debug("currentTime - lastReceMsgTime" + (currentTime - lastReceiveTime));
            // Messages arriving less than a second apart do not raise a new notification
            if (currentTime - lastReceiveTime < 1000) {
                lastReceiveTime = currentTime;
                return;
            } else {
                // Once set here, ignoreInterval stays true until setIgnoreInterval(false) is
                // called again, so later messages skip the interval check.
                ignoreInterval = true;
                lastReceiveTime = currentTime;
            }
        }

        // Nothing is shown for the conversation now open, set through setCurrentAddress.
        if (!this.currentAddress.equals(address)) {
            if (!DisturbanceSettings.isDisturbing(address) && !ContactUtils2.isBlocked(address)) {
                int conversationType = ConversationStore.getTypeByAddress(address);
                String displayName;
                String clickHint;

                // Title and first text line come from the conversation type and address; clickHint
                // becomes the last text argument.
                displayName = MessageSettings.getNotificationSummary(conversationType, address);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                long time = System.currentTimeMillis();
                clickHint = this.context.getString(R.string.click_to_view_message);
                Context context = this.context;

                // Tapping opens EntranceActivity with "check_message" and the address, so it can
                // open that conversation.
                Intent intent = new Intent(context, EntranceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("check_message", true);
                bundle.putString("address", address);
                intent.putExtras(bundle);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so the address it carries is always the latest one notified.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification notification = NotificationUtils.buildNotification(context, pendingIntent, R.drawable.mx_icon, displayName,
                        displayName, clickHint, false, null, null);
                // A sound URI stored for this address replaces the default sound; with none
                // stored, 1 (DEFAULT_SOUND) is added to the defaults.
                String str = ConfigUtils.getTextValue(address);
                if (!StringUtils.isEmpty(str)) {
                    notification.sound = Uri.parse(str);
                } else {
                    notification.defaults |= 1;
                }

                // When vibration is on for the address, 2 (DEFAULT_VIBRATE) is added along with a
                // pattern of 0 ms wait, 100 ms on, 200 ms off, 300 ms on.
                if (ConfigUtils.getBooleanValue(address)) {
                    notification.defaults |= 2;
                    notification.vibrate = new long[]{0L,
                            100L, 200L, 300L};
                }
                // The id is the conversation type plus 2000, e.g. type 1 gives 2001, so a newer
                // notification replaces the older one of the same type.
                manager.notify(conversationType + 2000, notification);
            }
        }
    }

    /**
     * Group details changed: the info is fetched again and the update acknowledged, with no notice
     * in the conversation.
     */
    private void dealGroupUpdate(ExtendedMessage packet) {
        GroupManager manager = new GroupManager();
        manager.refreshGroupInfo(packet.getAddress());
        ImdpManager.instance.sendPacket(PacketFactory.createGroupUpdateReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * The recipient read a one-to-one message: the read record is stored with the group flag off
     * and an update request is sent back.
     */
    private void sendReadReceipt(MessagePacket packet) {
        log.debug("sendMessageReadReceived:");
        log.debug("sendMessageReadReceived:" + packet.getTime());

        boolean b = false;
        Message2.insertMessageRecord(String.valueOf(packet.getId()), TimeUtils.formatServerTime(packet.getTimestamp()),
                packet.getSender(), b, packet.getAddress());

        ImdpManager.instance.sendPacket(PacketFactory.createUpdateRequest(packet.getReceiver(), packet.getAddress(), packet.getId()));
        notifyHandlers(16);
    }

    /**
     * Posts refresh code 5 with the address in its data bundle at once; dealNewMessage posts the
     * same message with a one-second delay.
     */
    void notifyAddressChanged(String address) {
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle data = new Bundle();
        data.putString("address", address);
        msg.setData(data);
        notifyHandlersDelayed(msg, 0);
    }

    /**
     * Group invitation: a notice starting with the inviter's name is stored in a conversation
     * keyed by the packet address, conversation type 1.
     */
    private void dealGroupInvite(ExtendedMessage packet) {
        String content;
        String id = String.valueOf(packet.getId());
        String from = packet.getAddress();
        String date = TimeUtils.formatServerTime(packet.getTimestamp());

        String msg;
        msg = ContactUtils2.getContactName(from);

        content = "邀请您加入群聊";
        content = String.format("%s" + content, new Object[]{msg});
        String noticeId = Message2.sendSystemNotice(from, content, date, id);
        ConversationStore.saveConversation(from, content, date, true, false, PasswordManager.getReceivedState(),
                1);

        GroupManager manager = new GroupManager();
        // The group info is fetched asynchronously; GroupInviteCallback gets the notice id and
        // address so it can act on that notice when the info arrives.
        manager.fetchGroupInfo(from, new GroupInviteCallback(this, noticeId, from));

        ImdpManager.instance.sendPacket(PacketFactory.createGroupInvitedReceipt(packet.getAddress(), packet.getId()));
    }

    /**
     * The sender recalled a one-to-one message: the local copy is deleted and replaced by a notice
     * with the sender's name, saved with conversation type 0.
     */
    private void dealMessageRecall(MessagePacket packet) {
        String id = (String) packet.getId();
        String from = packet.getAddress();
        String date = TimeUtils.formatServerTime(packet.getTimestamp());

        String str2 = ContactUtils2.getContactName(from) + "撤回了一条消息";
        Message2.deleteByIdAndReturnBody(id);

        Message2.sendSystemNotice(from, str2, date, id);

        ConversationStore.saveConversation(from, str2, date, true, false, PasswordManager.getReceivedState(),
                0);

        notifyAddressChanged(from);

        // Acknowledges the recall with the packet address, the signed-in user's id and the message
        // id.
        Packet ackedPacket = PacketFactory.createJoinRequest(packet.getAddress(), SMMSManager.instance.getAccountStore()
                .getUserId(), packet.getId());
        ImdpManager.instance.sendPacket(ackedPacket);
    }

    // Remote wipe: clears preferences, database and stored files, then kills the process
    private void eraseAllData() {
        // commit writes synchronously, so both preference files are empty on disk before the
        // process is killed below; apply could still be pending then.
        SharedPreferences.Editor editor = context.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
        SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        defaultEditor.clear();
        defaultEditor.commit();
        // Deletes the database file through its path; no open connection is closed first here.
        context.getDatabasePath("ssms.db").delete();
        FileUtils.deleteDirectory(SDCardManager.rootPath);
        ContactUtils2.clearCache();
        SMMSManager.instance.shutdown();
        // Kills the app's own process last, so every step above must finish before it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The user's own recall was confirmed, from this or another device. The notice uses local
     * time, not server time.
     */
    private void dealRecallOther(MessagePacket packet) {
        String id = (String) packet.getId();
        String date = TimeUtils.getCurrentTime();
        String str = "你撤回了一条消息";
        // The string returned by deleteByIdAndReturnBody is used as the conversation address for
        // the notice; when it is empty, no notice, summary or refresh is made.
        String body = Message2.deleteByIdAndReturnBody(id);
        if (!StringUtils.isEmpty(body)) {
            Message2.sendSystemNotice(body, str, date, id);

            ConversationStore.saveConversation(body, str, date, true, false, PasswordManager.getReceivedState(),
                    0);

            notifyAddressChanged(body);
        }
    }

    /**
     * A group member recalled a message: it is deleted, a notice naming the sender goes into the
     * group conversation, and an acknowledgement with the user's id and the sender is sent.
     */
    private void dealGroupRecall(MessagePacket packet) {
        String id = (String) packet.getId();
        String from = packet.getAddress();
        String date = TimeUtils.formatServerTime(packet.getTimestamp());
        String sender = packet.getSender();
        Message2.deleteByIdAndReturnBody(id);

        String str1 = ContactUtils2.getContactName(sender) + "撤回了一条消息";
        Message2.sendSystemNotice(from, str1, date, id);
        ConversationStore.saveConversation(from, str1, date, true, false, PasswordManager.getReceivedState(),
                1);

        notifyAddressChanged(from);

        Packet bodyMessage = PacketFactory.createBodyMessage(packet.getAddress(), SMMSManager.instance.getAccountStore()
                .getUserId(), packet.getId(), sender);
        ImdpManager.instance.sendPacket(bodyMessage);
    }

    /**
     * Group version of dealRecallOther: same steps, but the summary is saved with conversation
     * type 1.
     */
    private void dealGroupRecallOther(MessagePacket packet) {
        String id = (String) packet.getId();
        String date = TimeUtils.getCurrentTime();
        String str = "你撤回了一条消息";
        String body = Message2.deleteByIdAndReturnBody(id);
        if (!StringUtils.isEmpty(body)) {
            Message2.sendSystemNotice(body, str, date, id);

            ConversationStore.saveConversation(body, str, date, true, false, PasswordManager.getReceivedState(),
                    1);

            notifyAddressChanged(body);
        }
    }

    /**
     * A group member read a message: the read record is stored with the group flag on and an
     * extended request carrying the sender is sent back.
     */
    private void sendGroupReadReceipt(MessagePacket packet) {
        this.log.debug("sendGroupMessageReadReceived:");
        this.log.debug("sendGroupMessageReadReceived:" + packet.getTime());
        this.log.debug("sendGroupMessageReadReceived" + packet.getId() + ",sender:" + packet.getSender());

        boolean b = true;
        Message2.insertMessageRecord(String.valueOf(packet.getId()), TimeUtils.formatServerTime(packet.getTimestamp()),
                packet.getSender(), b, packet.getAddress());

        ImdpManager.instance.sendPacket(PacketFactory.createExtendedRequest(packet.getReceiver(), packet.getAddress(), packet.getId(), packet.getSender()));

        notifyHandlers(16);
    }

    /**
     * Group message destroyed: the local copy gets delete status 1 with server time and sender,
     * and the set request is built with receiver, address, id and sender.
     */
    private void dealGroupDestroy(MessagePacket packet) {
        this.log.debug("dealGroupMessageDestroy" + packet.getId() + ",sender:" + packet.getSender());

        Message2.updateDeleteStatus((String) packet.getId(), 1, TimeUtils.formatServerTime(packet.getTimestamp()),
                packet.getSender());

        Packet setRequest = PacketFactory.createSwappedSetRequest(packet.getReceiver(), packet.getAddress(), packet.getId(), packet.getSender());
        ImdpManager.instance.sendPacket(setRequest);

        notifyHandlers(16);
    }

    /**
     * Group version of dealMessageRevoked: delete status 4, then the summary is rebuilt from the
     * newest visible message.
     */
    private void dealGroupRevokeNotice(MessagePacket packet) {
        Message2.updateDeleteStatusById((String) packet.getId(), 4);

        Message2 message = Message2.findLatestVisible(packet.getAddress());
        if (message != null) {
            MessageType type = message.getType();
            String summary = (type == MessageType.TEXT || type == MessageType.SYS_MESSAGE)
                    ? message.getBody() : type.toString();
            ConversationStore.setSummary(packet.getAddress(), summary);
        } else {
            ConversationStore.setSummary(packet.getAddress(), "");
        }

        notifyHandlers(16);
    }

    /**
     * Resend path for an existing message: keeps its id and fills the hidden flag, security level
     * and time from the conversation's stored settings.
     */
    public int sendMessage(Message2 msg) {
        SendTiming sendTiming = ConversationStore.getSecurityByAddress(msg.getAddress());
        return sendMessage(msg.getMessageId(), msg.getAddress(), msg.getType(), msg.getBody(),
                msg.getAttachment(), msg.getDuration(), ConversationStore.getHiddenByAddress(msg.getAddress()),
                sendTiming.getLevel(), sendTiming.getTime());
    }

    /**
     * New message: a null id makes the full overload create a new record.
     */
    public int sendMessage(String to, MessageType type, String body, String attachUri, int duration,
                           int conversationType, int securityLevel, int time) {
        return sendMessage(null, to, type, body, attachUri, duration, conversationType, securityLevel, time);
    }

    /**
     * Records, shows and sends a message. With an id, the existing record is marked delivered with
     * status 2; without one, a new record is created with status 2. Always returns 0.
     */
    public int sendMessage(String id, String to, MessageType type, String body, String attachUri, int duration,
                           int conversationType, int securityLevel, int time) {
        String storedUri = attachUri;
        // Images are recorded under their encrypted storage path, but the upload below still
        // receives the original attachUri.
        if (type == MessageType.IMAGE) {
            storedUri = SDCardManager.getEncryptedPath(attachUri);
        }

        String timestamp = TimeUtils.getCurrentTime();
        // Media and file messages keep their duration and get no send timeout here; text gets a
        // timeout scheduled right after the record is made.
        if (Message2.isMediaOrFileType(type)) {
            if (!StringUtils.isEmpty(id)) {
                Message2.markDelivered(id, 2);
            } else {
                id = Message2.sendMessage(to, type, body, storedUri, 2, timestamp, duration, true,
                        securityLevel, time, "");
            }
        } else {
            if (!StringUtils.isEmpty(id)) {
                Message2.markDelivered(id, 2);
            } else {
                String[] recipients = to.split(";");
                if (recipients == null || recipients.length <= 1) {
                    id = Message2.sendMessage(to, type, body, storedUri, 2, timestamp, 0, true, securityLevel,
                            time, "");
                } else {
                    // A multi-recipient send to a list with no messages yet first adds an intro
                    // text message listing the recipients' names, so it appears only on the first
                    // send.
                    ArrayList<Message2> messages = Message2.loadConversation(to);
                    if (messages.size() < 1) {
                        Message2.sendTextMessage(to,
                                "您将向" + ContactUtils2.getNames(to).replaceAll(";", "、") +
                                "发送群发消息", timestamp);
                    }
                    id = Message2.sendMessage(to, type, body, storedUri, 2, timestamp, 0, true, securityLevel,
                            time, "");
                }
            }
            TimeoutManager.instance.schedule(id);
        }
        // Code 17 asks screens to show the new or updated record before any network work starts.
        notifyHandlers(17);

        if (Message2.isMediaOrFileType(type)) {
            // Media conversations show the type's name as summary; the upload and its packet
            // happen on a new thread in ParseTask.
            ConversationStore.upsertConversation(to, type.toString(), timestamp, true, false,
                    PasswordManager.getSentState(), conversationType);
            new Thread(new ParseTask(this, id, to, type, attachUri, conversationType, securityLevel,
                    time, body)).start();
        } else {
            ConversationStore.upsertConversation(to, body, timestamp, true, false,
                    PasswordManager.getSentState(), conversationType);
            // The statistic records the plain body's length; the body is encrypted only after the
            // conversation summary and statistic have used it.
            MessageStatistic statistic = new MessageStatistic(context, id, type, body.length());
            StatisticUtils.addStatistic(id, statistic);
            body = EncryptUtils.getInstance().encrypt(body);
            Packet packet = buildRequest(id, to, type, body, conversationType, securityLevel, time);
            ImdpManager.instance.sendPacket(packet);
        }

        return 0;
    }

    /**
     * Returns the queue created in the constructor; the same instance every time.
     */
    public DefaultDownloadQueue getDownloader() {
        return downloader;
    }

    /**
     * Whether the user must log in again, kept per account in the app's preferences.
     */
    public void setLoginRequired(boolean required) {
        // Key is the user id plus "-login_required", e.g. user "u1" gives "u1-login_required", so
        // each account keeps its own flag.
        SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit()
                .putBoolean(SMMSManager.instance.getAccountStore().getUserId() + "-login_required", required).commit();
    }

    /**
     * Time of the last login, kept per account in the app's preferences.
     */
    public void setLastLoginTime(long time) {
        // Same per-account key scheme, e.g. "u1-last_login_time"; commit writes synchronously.
        SSMSApplication.getInstance().getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).edit()
                .putLong(SMMSManager.instance.getAccountStore().getUserId() + "-last_login_time", time).commit();
    }

    /**
     * Lets other code reset the interval clock used by notifyNewMessage; 0 makes the next message
     * notify at once.
     */
    public void setLastReceiveTime(long time) {
        this.lastReceiveTime = time;
    }

    /**
     * Receives parsed messages from MessageParser.deliver; as a field initializer it is set before
     * the constructor body runs.
     */
    ParseCallback listener = new ParserCallbackBridge(this);

    /**
     * Handlers added here receive every later refresh message until removed; the same handler
     * added twice is notified twice.
     */
    public void addHandler(Handler h) {
        this.handlers.add(h);
    }

    @Override
    public void onPacketReceived(MessageProvider from, Packet packet) {
        // Every packet is treated as a MessagePacket and cast further by kind; the cast target for
        // each kind is fixed below.
        MessagePacket p = (MessagePacket) packet;
        switch (p.getKind()) {
            case CHAT:
            case OTHER_DEVICE_CHAT:
            case C_CHAT:
            case S_CHAT:
                // Chat arrival time is kept in lastGroupTime for one-to-one and group chats alike.
                lastGroupTime = System.currentTimeMillis();
                dealChatMessage((ChatPacket) p);
                break;

            case SUBMITTED:
            case GROUP_SUBMITTED:
                dealSubmitted((RawMessagePacket) p);
                break;

            case RECEIVED:
                dealMessageArrived(p);
                break;

            case ERROR:
                dealMessageError((ErrorReplyPacket) p);
                break;

            case SYS:
                dealSystemCommand((SystemMessagePacket) p);
                break;

            case READ:
                sendReadReceipt(p);
                break;

            case READ_SUBMITTED:
                dealMessageRead(p, false);
                break;

            case GROUP_CHAT:
            case OTHER_DEVICE_GROUP_CHAT:
                // A message for a group not yet known locally starts a refresh of that group's
                // info before the message is handled.
                if (GroupManager.findGroup(p.getAddress()) == null) {
                    GroupManager manager = new GroupManager();
                    manager.refreshGroupInfo(p.getAddress());
                }
                lastGroupTime = System.currentTimeMillis();
                // Group notice updates take their own path; all other group content goes through
                // dealChatMessage.
                if (p.getContentType() == ContentType.GROUP_NOTICE) {
                    dealGroupNotice((ChatPacket) p);
                } else {
                    dealChatMessage((ChatPacket) p);
                }
                break;

            case GROUP_RECEIVED:
                dealGroupMessage(p);
                break;

            case GROUP_DELETED:
                // Group membership kinds cast the original packet to ExtendedMessage for its
                // members and group address.
                dealGroupDisband((ExtendedMessage) packet);
                break;

            case GROUP_REMOVED:
                dealGroupRemoved((ExtendedMessage) packet);
                break;

            case GROUP_QUIT:
                dealGroupQuit((ExtendedMessage) packet);
                break;

            case GROUP_JOIN:
                dealGroupJoin((ExtendedMessage) packet);
                break;

            case GROUP_UPDATE:
                dealGroupUpdate((ExtendedMessage) packet);
                break;

            case GROUP_INVITED:
                dealGroupInvite((ExtendedMessage) packet);
                break;

            case DELETE:
                dealMessageRecall(p);
                break;

            case DELETE_SUBMITTED:
                dealRecallOther(p);
                break;

            case GROUP_DELETE:
                dealGroupRecall(p);
                break;

            case GROUP_DELETE_SUBMITTED:
                dealGroupRecallOther(p);
                break;

            case DESTROY:
                dealMessageDestroy(p);
                break;

            case DESTROY_SUBMITTED:
                dealMessageRevoked(p);
                break;

            case GROUP_READ:
                sendGroupReadReceipt(p);
                break;

            case GROUP_READ_SUBMITTED:
                dealMessageRead(p, true);
                break;

            case GROUP_DESTRORY:
                dealGroupDestroy(p);
                break;

            case GROUP_DESTROY_SUBMITTED:
                dealGroupRevokeNotice(p);
                break;

            // Kinds not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Cancels a still-pending upload for the message, or else sends a request chosen by
     * fallbackReason.
     */
    public void handleMessageSend(Message2 msg, int fallbackReason) {
        // A pending upload for this message is cancelled instead of sending a request
        for (int i = 0; i < uploadTasks.size(); ++i) {
            UploadJob task = (UploadJob) uploadTasks.get(i);
            if (task.getJobId().equals(msg.getMessageId())) {
                // A matching upload is reset and dropped, its message deleted and screens
                // reloaded; no packet is sent then.
                task.reset();
                uploadTasks.remove(i);

                Message2.deleteByIdAndReturnBody(msg.getMessageId());
                notifyHandlers(16);
                return;
            }
        }

        log.debug("msg address:" + msg.getAddress());

        Packet packet = null;
        switch (fallbackReason) {
            // Reason 1 sends a set request from the user to the message's address.
            case 1:
                packet =
                        PacketFactory.createSetRequest(SMMSManager.instance.getAccountStore().getUserId(),
                                msg.getAddress(), msg.getMessageId());
                break;

            // Reason 2 sends a fallback array request that also carries the message's sender.
            case 2:
                packet = PacketFactory.createFallbackArray(
                        SMMSManager.instance.getAccountStore().getUserId(),
                        msg.getAddress(), msg.getMessageId(), msg.getSender());
                break;

            // Any other reason sends a plain request to one address, or a JSON array request when
            // the address holds several ";"-separated recipients, e.g. "a;b" gives ["a","b"].
            default:
                JSONArray array = new JSONArray();
                String[] addresses = msg.getAddress().split(";");
                if (addresses == null || addresses.length <= 1) {
                    packet = PacketFactory.createArrayRequest(
                            SMMSManager.instance.getAccountStore().getUserId(),
                            msg.getAddress(), msg.getMessageId());
                } else {
                    for (String address : msg.getAddress().split(";")) {

                        array.put(address);
                    }
                    packet = PacketFactory.createArrayMessage(SMMSManager.instance.getAccountStore().getUserId(),
                            array, msg.getMessageId());
                }

                break;
        }

        ImdpManager.instance.sendPacket(packet);
    }

    /**
     * Drops the first pending upload whose job id matches; an unknown id leaves the list
     * unchanged.
     */
    public void removeUploadTask(String id) {
        for (int i = 0; i < uploadTasks.size(); ++i) {
            if (((UploadJob) uploadTasks.get(i)).getJobId().equals(id)) {
                uploadTasks.remove(i);
                break;
            }
        }
    }

    public void removeHandler(Handler h) {
        this.handlers.remove(h);
    }

    /**
     * Delays the address refresh by one second, then runs the notification check at once.
     */
    public void dealNewMessage(String address) {
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle data = new Bundle();
        data.putString("address", address);
        msg.setData(data);
        notifyHandlersDelayed(msg, 1000);
        notifyNewMessage(address);
    }

    /**
     * Stores any status for the message, e.g. 4 after a failed upload, and asks screens to reload.
     */
    public void setMessageStatus(String id, int status) {
        Message2.markWithStatus(id, status);

        notifyHandlers(16);
    }

    /**
     * Unregisters the identities from start2; calling it before start2 or a second time does
     * nothing.
     */
    public void stop() {
        if (tasks != null) {
            for (Object task : tasks) {
                ImdpManager.instance.removeListener((CommandIdentity) task);
            }

            tasks.clear();
            tasks = null;
        }
    }

    /**
     * Prepares the attachment, then submits a resumable upload whose form fields carry the
     * recipients and send settings.
     */
    public void uploadFile(String messageId, String to, MessageType type, String attachUri, int conversationType,
                           int securityLevel, int time, String title) {
        try {
            this.fileStartTime = System.currentTimeMillis();
            File attachFile = new File(attachUri);
            // File.length gives 0 for a missing file, so the statistic then records size 0.
            fileSize = attachFile.length();

            MessageStatistic statistic = new MessageStatistic(this.context, messageId, type,
                    fileSize);
            StatisticUtils.addStatistic(messageId, statistic);

            String str = attachFile.getName();
            // Animated images, notes, histories and encrypted files are swapped for the file
            // returned by encryptToTimestampedFile, and that file is uploaded.
            if (FileUtils.isAnimatedImage(attachUri) || type == MessageType.NOTE || type == MessageType.HISTORY
                    || type == MessageType.FILE && FileUtils.isEncryptedFile(attachUri)) {
                // Encrypted pictures, documents, notes and histories (kept encrypted with this user's key) are
                // replaced by a decrypted timestamped copy, and that copy is what gets uploaded.
                attachUri = SDCardManager.encryptToTimestampedFile(attachUri);
            } else if (type == MessageType.VIDEO) {
                String thumbnail = null;

                // Files picked through the chooser's uriCache get a rotated thumbnail; others get
                // a plain one.
                if (FileChooserActivity.uriCache.containsKey(attachUri)) {
                    log.debug("create flk video thumbnail");
                    thumbnail = SDCardManager.createRotatedVideoThumbnail(attachUri);
                } else {
                    log.debug("create video thumbnail");
                    thumbnail = SDCardManager.createVideoThumbnail(attachUri);
                }

                // The encrypted copy becomes the record's attachment for display, while the upload
                // below uses attachUri unchanged.
                String encryptedPath = SDCardManager.encryptToVideoDir(attachUri);
                if (thumbnail != null) {
                    SDCardManager.encryptToThumbnailDir(thumbnail);
                    // Only the encrypted thumbnail is kept; the plain one is deleted right after
                    // encrypting.
                    FileUtils.deleteFile(thumbnail);
                }

                Message2.updateAttachment(messageId, encryptedPath);
                notifyHandlers(17);
            }

            JSONArray array = new JSONArray();
            String[] addresses = to.split(";");
            // Several recipients are sent as the text of a JSON array, e.g. "a;b" becomes
            // ["a","b"]; a single recipient stays as given.
            if (addresses != null && addresses.length > 1) {
                for (String address : to.split(";")) {

                    array.put(address);
                }
                to = array.toString();
            }

            HashMap fileParams = new HashMap();
            fileParams.put("file", attachUri);
            HashMap uploadFields = new HashMap();
            uploadFields.put("to", to);
            uploadFields.put("id", messageId);
            // Each upload carries the media key from the application along with the category name
            // of the type.
            uploadFields.put("key", SSMSApplication.getMediaKey());
            uploadFields.put("type", ApiUrls.getCategoryName(type));
            uploadFields.put("conversation_type", Integer.toString(conversationType));
            uploadFields.put("securityLevel", Integer.toString(securityLevel));
            uploadFields.put("time", Integer.toString(time));
            uploadFields.put("fileName", str);
            uploadFields.put("title", title);

            UploadManager uploadManager = SMMSManager.instance.getHttpClient();
            ResumeUploadParams uploadParams = new ResumeUploadParams(fileParams, uploadFields);
            ResumeUploadJob uploadJob = new ResumeUploadJob(uploadParams);
            uploadManager.submitJob(uploadJob);
            // The job is kept after submitting so handleMessageSend can cancel it and
            // removeUploadTask can drop it.
            uploadTasks.add(uploadJob);
        } catch (Exception e) {
            e.printStackTrace();
            // 4 = send failed
            setMessageStatus(messageId, 4);
        }
    }

    /**
     * Marks a conversation as open so notifyNewMessage skips notifications for it.
     */
    public void setCurrentAddress(String address) {
        this.currentAddress = address;
    }

    /**
     * Restores the sentinel so no conversation counts as open.
     */
    public void resetCurrentAddress() {
        this.currentAddress = "noaddress";
    }

    /**
     * Passing false turns the one-second throttle back on for the next messages.
     */
    public void setIgnoreInterval(boolean value) {
        this.ignoreInterval = value;
    }

    /**
     * Registers this manager for packets of the "message" identity and records that identity so
     * stop can remove it; must run before packets arrive.
     */
    public void start2() {
        tasks = new HashSet();

        CommandIdentity msgProvider = new CommandIdentity("message");
        ImdpManager.instance.trySendWithOptions(msgProvider, this);
        tasks.add(msgProvider);
    }

    /**
     * Posts refresh code 1001 to every handler.
     */
    public void notifyRefresh() {
        notifyHandlers(1001);
    }

    /**
     * A sent message's wait for its answer ran out: the message gets this status (4 = send
     * failed) and the screens reload.
     */
    public void setTrySeq(String messageId, int status) {
        // Same steps as setMessageStatus: store the status, then post refresh code 16.
        Message2.markWithStatus(messageId, status);
        notifyHandlers(16);
    }

    /** When the last received message started being handled (ms), for the download time log. */
    public long startTime;
}
