/*
 * Runs the chat screen for one conversation. It reads the address, conversation type and stored
 * security level from the launching intent and ConversationStore, builds the views, and then
 * passes sending, titles and message loading to a ComposeMode made by ComposeModeFactory;
 * switchMode can swap that mode later. The messages list is shared with MessageListAdapter and
 * reloaded in place from the mode, and adapter row r maps to element size-1-r. Upload, timer,
 * voice and recording callbacks arrive through the implemented listener interfaces, and most of
 * them post their view work through the handler. The lifecycle steps come in pairs: listeners
 * added in onCreate are removed in onDestroy, the SIP service bound on window attach is unbound on
 * detach, and the current address set in onResume is reset in onStop.
 */
package com.renbevik.ssms.ui.compose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.ResultCallback;
import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.http.upload2.UploadListener;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.AttachmentInfo;
import com.renbevik.ssms.chat.ImageViewPair;
import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.chat.MessageListAdapter;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.chat.MessageTimerListener;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.cloud.ChatMessage;
import com.renbevik.ssms.cloud.CloudManager;
import com.renbevik.ssms.cloud.MediaType;
import com.renbevik.ssms.cloud.UploadCallback;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.conversation.ConversationStore;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.ui.ActivityStack;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.RecordCallback;
import com.renbevik.ssms.ui.compose.mode.ComposeBottomBar;
import com.renbevik.ssms.ui.compose.mode.ComposeMode;
import com.renbevik.ssms.ui.compose.mode.ComposeModeFactory;
import com.renbevik.ssms.ui.compose.mode.ComposeModeHost;
import com.renbevik.ssms.ui.compose.mode.ComposeModeType;
import com.renbevik.ssms.ui.compose.mode.ReceiverComposeMode;
import com.renbevik.ssms.ui.compose.mode.SearchComposeMode;
import com.renbevik.ssms.ui.compose.module.RecordModule;
import com.renbevik.ssms.ui.compose.module.VoicePlayerModule;
import com.renbevik.ssms.ui.compose.security.SecurityHelpActivity;
import com.renbevik.ssms.ui.compose.security.SecurityLevelPicker;
import com.renbevik.ssms.ui.compose.security.SecurityTimeAdapter;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.ui.pickcontact.PickContactsActivity;
import com.renbevik.ssms.utils.BitmapUtils;
import com.renbevik.ssms.utils.ContactUtils2;
import com.renbevik.ssms.utils.FileUtils;
import com.renbevik.ssms.utils.Logger;
import com.renbevik.ssms.utils.PinyinUtils;
import com.renbevik.ssms.utils.SmileyUtils;
import com.renbevik.ssms.utils.StringUtils;
import com.renbevik.ssms.voice.VoicePlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Acts as host for the active ComposeMode and as listener for cloud uploads, message timers,
 * layout resizes (ResizeLayout, wired in initViews) and recording status. The bottom panels are
 * the smiley grid, the extension grid and the security menu. Each handler that opens one of them
 * hides the other two and hides the soft keyboard.
 */
@SuppressLint("NewApi")
public class ComposeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, UploadListener,
        UploadCallback, MessageTimerListener, ComposeModeHost, PositionListener, RecordCallback {
    Logger logger = new Logger("ComposeActivity", true);

    /**
     * Static, so every instance of this activity shares it; onDestroy clears it.
     */
    public static HashMap sentMessageCache = new HashMap();
    /** 当前会话对方的号码 */
    private String address = "";
    /** 是否是群聊会话 */
    boolean isGroup;
    /** 会话类型 */
    private int conversationType;

    /**
     * Backing list for messageAdapter, which gets this same reference in initViews, so
     * refreshMessages clears and refills it rather than assigning a new list. Rows run in reverse:
     * with 20 messages, adapter row 0 is messages.get(19).
     */
    ArrayList<Message2> messages = new ArrayList<Message2>();
    MessageListAdapter messageAdapter;
    /**
     * Taken from the config store in onCreate. It gets the handler there and loses it in
     * onDestroy, and it holds the current address from onResume until onStop.
     */
    private MessageManager phoneStateManager;
    /**
     * Created per activity in onCreate. It does the batch and single uploads and the note
     * download, and reports back to this activity as UploadCallback.
     */
    CloudManager messageSender;
    /**
     * Passed to bindService in onAttachedToWindow and to unbindService in onDetachedFromWindow,
     * both on the application context, so the same object must be used for both calls.
     */
    private ServiceConnection sipServiceConnection = new ComposeSipServiceConnection(this);

    ISipService sipService;
    NonDismissProgressDialog progressDialog;

    /**
     * The active mode: every send, title update and message load goes through it. switchMode
     * replaces it, so read this field each time rather than keeping a copy.
     */
    ComposeMode conversationController;

    public VoicePlayer speakerModeHelper;
    /**
     * Created in onCreate after the mode. onStop and onDestroy both call handleRecordEnd on it
     * with the mode's current address.
     */
    RecordModule composeModule;

    View coverView;
    View speakerModeBar;
    /** 消息记录 */
    ListView messageListView;
    /** 表情 */
    private GridView smileyGrid;
    /** 表情面板 */
    View smileyContainer;
    /** 短信输入 */
    EditText contentInput;
    /** 接收人输入 */
    ContactAutoCompleteView receiverInput;
    /** 发送按钮 */
    Button sendButton;
    /** 语音 */
    VoicePlayerModule voiceRecorderModule;
    /** 录制语音 */
    private Button recordVoiceButton;
    /** 扩展面板 */
    GridView extensionGrid;

    /**
     * Kept so onDestroy can recycle it. onStart sets it whenever a background file is found.
     */
    private Bitmap backgroundBitmap;

    private LinearLayout bottomBarLayout;
    private LinearLayout moreActionsLayout;
    private TextView securityLevelTv, securityHelpTv;
    /**
     * Loaded from ConversationStore in onCreate and changed only by applySecurityLevel and
     * updateSecurityLevel. Both values are passed to the mode factory and to the bottom bar built
     * in onPause.
     */
    private int securityLevel, securityTimeMinutes;
    private View securityHelpLayout, securityMenuWebLayout, bottomEditLayout;

    /**
     * Built lazily; securityTimeMenuPopup is created on first use in showSecurityTimeMenu and
     * reused after that. The dismiss helpers check for null and isShowing, so they can be called
     * at any time.
     */
    private PopupWindow popMenuWindow, securityMenuPopup, securityTimeMenuPopup;
    ImageButton popMenuButton;

    /**
     * Runs after every RESULT_OK result, once the request-specific branch and
     * super.onActivityResult have finished.
     */
    private ResultCallback activityResultCallback;

    final int reservedRequestCode;

    /**
     * Passed to the adapter, the modules, the config store and the cloud manager as their channel
     * back into this activity. The two store registrations are undone in onDestroy.
     */
    Handler handler = new ComposeHandler(this);

    private SecurityLevelPicker securityMenuHelper;
    View securityMenuLayout;

    /**
     * Sets field defaults only. Views, the mode and the modules are created in onCreate, so no
     * view field may be used before onCreate runs.
     */
    public ComposeActivity() {
        reservedRequestCode = 2010;
        selectionMode = false;
    }

    /**
     * Saves one message as a favourite, keyed by the current time in milliseconds. Text is always
     * saved. Other types need a local file (SDCardManager.isFileAvailable) and an attachment that
     * is not an http or https URL; otherwise a not-found toast is shown and nothing is stored.
     */
    void saveToFavourite(Message2 msg) {
        if (msg.getType() == MessageType.TEXT) {
            long time = System.currentTimeMillis();
            // The flag is always false here, because this branch runs only for TEXT.
            msg.saveToDatabase(Long.toString(time),
                    msg.getType() == MessageType.TEXT ? false : true);
            Toast.makeText(this,
                    R.string.save_to_favourite_successfully, Toast.LENGTH_SHORT).show();
        } else if (SDCardManager.isFileAvailable(msg.getType(), msg.getAttachment())
                && (!msg.getAttachment().startsWith("https://") && !msg.getAttachment().startsWith("http://"))) {
            long time = System.currentTimeMillis();
            // The type here is never TEXT, so the flag passed is always true.
            msg.saveToDatabase(Long.toString(time),
                    msg.getType() == MessageType.TEXT ? false : true);
            Toast.makeText(this,
                    R.string.save_to_favourite_successfully, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.compose_favourite_file_not_exist,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送文件，未开启wifi时发送视频需先确认
     * 
     * @param type
     * @param file
     */
    private void sendFileWithWifiCheck(MessageType type, String file) {
        logger.debug("file size" + new File(file).length());

        // 发送视频时判断wifi是否开启
        if (type == MessageType.VIDEO) {
            // Only videos are checked. Any other type, or a video while Wi-Fi is on, goes straight
            // to sendMedia below.
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {

                // SendMessageListener holds the type and file so the dialog's send button can send
                // later. This method returns without sending.
                DialogHelper.showCancelableDialog(getString(R.string.notice),
                        getString(R.string.file_too_large_wifi_recommendation),
                        getString(R.string.send),
                        new SendMessageListener(this, type, file), this);

                return;
            }
        }
        // An empty string, 0 and false are the same values the FILE branch of onActivityResult
        // passes for a plain file.
        conversationController.sendMedia(type, "", file, 0, false);

    }

    /**
     * Changed only by setSelectionMode. While true, item clicks toggle checkboxes instead of
     * offering a resend, long clicks return false, and exitConversation leaves the mode instead of
     * finishing.
     */
    private boolean selectionMode;

    /**
     * Swaps the normal bottom bar for the forward/save/upload/delete bar and switches link
     * handling in the adapter. Only entering the mode clears the selection flags; leaving keeps
     * them. forwardSelected, favouriteSelected and uploadSelected depend on this, because they
     * call this with false before they read isSelected.
     */
    void setSelectionMode(boolean on) {
        selectionMode = on;

        if (selectionMode) {
            // INVISIBLE rather than GONE, so the hidden bar keeps its space in the layout.
            moreActionsLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.INVISIBLE);
        } else {
            moreActionsLayout.setVisibility(View.INVISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
        messageAdapter.setLinkMovementDisabled(on);
        if (on) {
            // Entering selection mode clears any earlier selection on every message.
            for (Message2 msg : messages) {
                msg.setSelected(false);
            }
        }
        // getCount counts every adapter row, but getChildAt returns null past the attached
        // children. Only rows that are laid out now get updated; the null check skips the rest.
        for (int i = 0; i < messageListView.getCount(); ++i) {
            View convertView = messageListView.getChildAt(i);
            if (convertView != null) {
                CheckBox cb = (CheckBox) convertView.findViewById(R.id.mx_compose_bubble_cb);
                if (cb != null) {
                    cb.setVisibility(on ? View.VISIBLE : View.GONE);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.bubble_content_tv);
                if (tv != null) {
                    if (on) {
                        // A null movement method stops link spans in the bubble from reacting to
                        // taps while messages are being picked.
                        tv.setMovementMethod(null);
                    } else {
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

                if (on) {
                    if (cb != null) {
                        cb.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Uploads one message after two checks: the account must be online, and a non-text message
     * must have its attachment file on disk. NOTE messages go to downloadFile with the NOTE media
     * type instead. Other types are wrapped in a one-element ChatMessage list and passed to
     * uploadFiles for the mode's address.
     */
    void uploadSingle(Message2 msg) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
            return;
        }

        if (msg.getType() != MessageType.TEXT && !new File(msg.getAttachment()).exists()) {
            SSMSApplication.showToast(R.string.compose_cloud_file_not_exist);
            return;
        }

        if (msg.getType() == MessageType.NOTE) {
            messageSender.downloadFile(msg.getAttachment(), MediaType.NOTE, msg.getAddress(), this);
        } else {
            ArrayList<ChatMessage> remoteMessages = new ArrayList<ChatMessage>();
            remoteMessages.add(ChatMessage.fromEntity(msg, this.isGroup));
            messageSender.uploadFiles(remoteMessages, this.conversationController.getAddress(), this);
        }
    }

    /**
     * Stores the level and minutes for this conversation, passes them to the mode, and keeps local
     * copies for later mode and bottom-bar creation. It then restyles the record button, the edit
     * area and the send button for the level.
     */
    final void applySecurityLevel(int level, int minutes) {
        ConversationStore.setSecurity(this.conversationController.getAddress(), level, minutes);
        this.conversationController.setSlotIds(level, minutes);

        this.securityLevel = level;
        this.securityTimeMinutes = minutes;

        this.recordVoiceButton.setBackgroundResource(SendTiming.getRecordBtnDrawable(securityLevel));
        this.bottomEditLayout.setBackgroundResource(SendTiming.getExitTextDrawable(securityLevel));
        this.sendButton.setBackgroundResource(SendTiming.getSendBgDrawable(securityLevel));
    }

    /**
     * Opens StatisticalActivity for one message. The message travels as an intent extra, so
     * putExtra needs Message2 to be Serializable or Parcelable.
     */
    void showStatistics(Message2 msg) {
        Intent intent = new Intent(this, StatisticalActivity.class);
        intent.putExtra("key_message", msg);
        intent.putExtra("key_is_group", isGroup);
        startActivity(intent);
    }

    /**
     * Does nothing if the popup was never built or is already hidden.
     */
    final void dismissSecurityMenu() {
        if (securityMenuPopup != null && securityMenuPopup.isShowing()) {
            logger.debug("securityMenu dismiss");
            securityMenuPopup.dismiss();
        }
    }

    final void dismissSecurityTimeMenu() {
        if (securityTimeMenuPopup != null && securityTimeMenuPopup.isShowing()) {
            logger.debug("securityTimeMenu dismiss");
            securityTimeMenuPopup.dismiss();
        }
    }

    /**
     * Needs sendButton, popMenuButton and both security text views assigned first, which is why
     * initViews calls it last. All clicks go to onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        findViewById(R.id.security_iv).setOnClickListener(this);
        findViewById(R.id.compose_bottom_more_delete_btn).setOnClickListener(this);
        findViewById(R.id.compose_bottom_more_forward_btn).setOnClickListener(this);
        findViewById(R.id.compose_bottom_more_save_btn).setOnClickListener(this);
        findViewById(R.id.compose_bottom_more_upload_btn).setOnClickListener(this);
        findViewById(R.id.mx_compose_contact_btn_left_btn).setOnClickListener(this);
        findViewById(R.id.mx_compose_bottom_smiley_btn).setOnClickListener(this);
        sendButton.setOnClickListener(this);
        popMenuButton.setOnClickListener(this);
        securityHelpTv.setOnClickListener(this);
        securityLevelTv.setOnClickListener(this);
    }

    /** 显示或者隐藏表情面板 */
    private void toggleSmileyPanel() {
        // The other bottom panels are hidden first, so the smiley grid never shares space with
        // them.
        this.securityMenuLayout.setVisibility(View.GONE);
        extensionGrid.setVisibility(View.GONE);
        // Closing the panel brings the keyboard back; opening it hides the keyboard before showing
        // the grid.
        if (smileyContainer.getVisibility() == View.VISIBLE) {
            smileyContainer.setVisibility(View.GONE);
            ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(contentInput, 0);
        } else {
            ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
            smileyContainer.setVisibility(View.VISIBLE);
        }

        // Posted rather than run now, so the scroll happens on a later pass of the handler queue,
        // after these visibility changes.
        handler.post(new ScrollToBottomRunnableAlt(this));
    }

    /** 显示文字输入 键盘 */
    private void showTextInput() {

        this.composeModule.showVoiceMode();

        bottomEditLayout.setVisibility(View.VISIBLE);

        contentInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) ComposeActivity.this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentInput, 0);

        // Empty input shows the pop menu button in place of send, and non-empty input shows send.
        // Each swap happens only when the button to show is GONE, so a state that is already right
        // is left alone.
        if (StringUtils.isEmpty(contentInput.getText().toString())) {
            if (popMenuButton != null && popMenuButton.getVisibility() == View.GONE) {
                popMenuButton.setVisibility(View.VISIBLE);
                if (sendButton != null) {
                    sendButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (sendButton != null && sendButton.getVisibility() == View.GONE) {
                sendButton.setVisibility(View.VISIBLE);
                if (popMenuButton != null) {
                    popMenuButton.setVisibility(View.GONE);
                }
            }
        }

        handler.post(new ScrollToBottomTask(this));
    }

    /**
     * Hides the edit area, the extension grid and the security menu for voice input. If the smiley
     * panel is open it is just hidden; otherwise the soft keyboard is hidden. The pop menu button
     * then takes the place of send.
     */
    private void showVoiceInput() {

        this.composeModule.showTextMode();

        bottomEditLayout.setVisibility(View.GONE);
        extensionGrid.setVisibility(View.GONE);
        this.securityMenuLayout.setVisibility(View.GONE);

        if (smileyContainer.getVisibility() == View.GONE) {
            ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        } else {
            smileyContainer.setVisibility(View.GONE);
        }
        if (popMenuButton != null && popMenuButton.getVisibility() == View.GONE) {
            popMenuButton.setVisibility(View.VISIBLE);
            if (sendButton != null) {
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    // 发送文本
    private void sendText() {

        String textContent = ComposeActivity.this.contentInput.getText().toString();

        // The box is cleared only when the mode reports the send as accepted, so text the mode
        // refuses stays for editing.
        if (this.conversationController.sendText(textContent)) {
            this.contentInput.setText("");
        }

    }

    /**
     * Runs when a voice clip stops (onStop2). If there is a current message and
     * ImageViewPair.cacheEnabled is set, its id and direction are read before stop() and handed to
     * PlayNextAudioTask on a new thread; otherwise playback just stops.
     */
    private void playVoiceMessage() {
        Message2 targetMsg = voiceRecorderModule.getCurrentMessage();
        if (targetMsg == null || !ImageViewPair.cacheEnabled) {
            voiceRecorderModule.stop();
            return;
        }

        String voiceMessageId = targetMsg.getMessageId();
        int playFrom = targetMsg.getDirection();
        voiceRecorderModule.stop();
        new Thread(new PlayNextAudioTask(this, playFrom, voiceMessageId)).start();
    }

    /**
     * Shows the speaker-mode bar above other views and schedules AutoHideTimerTask for 1500 ms
     * later on a new Timer, passing the timer along. Timer tasks run on the Timer's own thread,
     * not the UI thread.
     */
    private void showSpeakerModeHint() {

        speakerModeBar.setVisibility(View.VISIBLE);
        speakerModeBar.bringToFront();
        speakerModeBar.setClickable(true);
        final Timer hideTimer = new Timer();
        hideTimer.schedule(new AutoHideTimerTask(this, hideTimer), 1500);

    }

    /**
     * Toggles the time-picker popup, which is inflated and set up only once. A BitmapDrawable
     * background together with outside touch lets taps outside close it. LongPressTouchListener
     * intercepts touches on it.
     */
    private void showSecurityTimeMenu() {
        if (securityTimeMenuPopup == null) {
            View view = getLayoutInflater().inflate(R.layout.mh_security_time_list, null, false);
            ListView lv = (ListView) view.findViewById(R.id.security_time_list_lv);
            lv.setAdapter(new SecurityTimeAdapter(this));
            lv.setOnItemClickListener(new ItemClickListener(this));

            // Measures using the layout constants as specs. Only the height stays WRAP_CONTENT;
            // the width comes from the security_time_item_width dimension.
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int width = this.getResources().getDimensionPixelSize(R.dimen.security_time_item_width);
            securityTimeMenuPopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            securityTimeMenuPopup.setOutsideTouchable(true);
            securityTimeMenuPopup.setTouchable(true);
            securityTimeMenuPopup.setBackgroundDrawable(new BitmapDrawable());

            securityTimeMenuPopup.setTouchInterceptor(new LongPressTouchListener(this));
        }

        if (securityTimeMenuPopup.isShowing()) {
            dismissSecurityTimeMenu();
        } else {
            // 显示
            int securityMenuWidth = this.getResources().getDimensionPixelSize(R.dimen.security_menu_width);
            View anchor = this.findViewById(R.id.security_iv);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int screenHeight = wm.getDefaultDisplay().getHeight();
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int srcWidth = this.getResources().getDimensionPixelSize(R.dimen.security_time_item_width);

            // Under Gravity.BOTTOM the y offset counts up from the screen bottom, so the popup's
            // bottom sits at the anchor's top. Its right edge stops securityMenuWidth short of the
            // screen's right edge. Example: a 1080x1920 screen, a 300 px menu, a 200 px item and
            // an anchor top at 1700 give x=580 and y=220.
            int x = screenWidth - securityMenuWidth - srcWidth;
            int y = screenHeight - location[1];

            securityTimeMenuPopup.setFocusable(true);
            securityTimeMenuPopup.showAtLocation((View) this.findViewById(R.id.security_iv), Gravity.BOTTOM
                    | Gravity.LEFT, x, y);

        }
    }

    private void dismissPopMenu() {
        if (popMenuWindow != null && popMenuWindow.isShowing()) {
            logger.debug("popMenu dismiss");
            popMenuWindow.dismiss();
        }

    }

    /**
     * Collects the selected messages that may be forwarded: outgoing ones and incoming ones at
     * LEVEL_NORMAL, but never GROUP_SHARE. If any selected message was rejected, a dialog explains
     * the rule and ForwardDialogListener gets the accepted list, even if it is empty. Otherwise
     * the list goes straight to pickForwardTarget, which is also what happens when nothing was
     * selected.
     */
    private void forwardSelected() {
        // Leaving selection mode keeps each message's selected flag, so the loop below still sees
        // the picks.
        setSelectionMode(false);

        ArrayList<Message2> forwardMsgList = new ArrayList<Message2>();

        boolean result = true;
        for (Message2 msg : messages) {
            if (msg.isSelected()) {
                if (msg.isOutgoing() || msg.getSecurityLevel() == SendTiming.LEVEL_NORMAL) {
                    // 群邀请不能转发
                    if (msg.getType() == MessageType.GROUP_SHARE) {
                        result = false;
                    } else {
                        forwardMsgList.add(msg);
                    }
                } else {
                    result = false;
                }
            }
        }

        if (!result) {
            String tipMsg = "选中的消息中，接收的保护消息／定时删除／阅后删除不能转发。";
            DialogHelper.showCancelableDialog("提示", tipMsg, "确定", new ForwardDialogListener(this,
                    forwardMsgList), this);

        } else {
            this.conversationController.pickForwardTarget(forwardMsgList);
        }
    }

    /**
     * Accepts only TEXT, AUDIO, IMAGE and VIDEO messages that are outgoing or at LEVEL_NORMAL and
     * whose attachment, if any, is available locally. If some were rejected, FavoriteClickListener
     * is offered the accepted list; if all were rejected, a message-only dialog is shown. With no
     * rejection, every accepted message is saved with one shared timestamp, and the toast appears
     * even when nothing was selected.
     */
    private void favouriteSelected() {

        setSelectionMode(false);

        ArrayList<Message2> favouriteMsgList = new ArrayList<Message2>();

        boolean result = true;
        for (Message2 msg : messages) {
            if (msg.isSelected()) {
                MessageType type = msg.getType();
                if (type == MessageType.TEXT || type == MessageType.AUDIO
                        || type == MessageType.IMAGE || type == MessageType.VIDEO) {
                    // 接收的非普通级别消息不能保存为收藏
                    if (msg.isOutgoing() || msg.getSecurityLevel() == SendTiming.LEVEL_NORMAL) {
                        // 附件在本地不可用时不能保存为收藏
                        if (msg.hasAttachment()
                                && !SDCardManager.isFileAvailable(msg.getType(),
                                        msg.getAttachment())) {
                            result = false;
                        } else {
                            favouriteMsgList.add(msg);
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        }

        if (!result) {
            if (favouriteMsgList.size() > 0) {
                String tipMsg = "选择消息中，记事本／文档／名片或其他特殊消息不能收藏。";
                DialogHelper.showCancelableDialog("", tipMsg, "确定",
                        new FavoriteClickListener(this, favouriteMsgList), this);
            } else {
                String tipMsg = "选择的消息不能收藏。";
                DialogHelper.showMessageDialogOnly("", tipMsg, "确定", new DismissDialogListener(this), null, this);
            }

        } else {
            long time = System.currentTimeMillis();

            for (Message2 msg : favouriteMsgList) {
                msg.saveToDatabase(Long.toString(time),
                        msg.getType() == MessageType.TEXT ? false : true);
            }
            showToast("已收藏");
        }

    }

    /**
     * Uses the same rules as favouriteSelected but works only while online. Offline, it still
     * leaves selection mode and shows the no-network toast. If some messages were rejected,
     * SendConfirmListener gets the accepted list; otherwise uploadFiles sends them to the mode's
     * address.
     */
    private void uploadSelected() {
        // 接收的非普通级别消息不能上传
        // 附件在本地不可用时不能上传

        boolean result = true;
        setSelectionMode(false);
        if (SMMSManager.instance.getAccountStore().isOnline()) {
            ArrayList<ChatMessage> uploadList = new ArrayList<ChatMessage>();

            // Walks from the last element down, so uploadList holds the picks in reverse order.
            // With picks at indices 2 and 7, index 7 comes first.
            for (int i = messages.size() - 1; i >= 0; --i) {
                Message2 msg = messages.get(i);
                if (msg.isSelected()) {
                    MessageType type = msg.getType();
                    if (type == MessageType.TEXT || type == MessageType.AUDIO
                            || type == MessageType.IMAGE || type == MessageType.VIDEO) {
                        if (msg.isOutgoing() || msg.getSecurityLevel() == SendTiming.LEVEL_NORMAL) {
                            if (msg.hasAttachment()
                                    && !SDCardManager.isFileAvailable(msg.getType(),
                                            msg.getAttachment())) {
                                result = false;
                            } else {
                                uploadList.add(ChatMessage.fromEntity(msg, this.isGroup));
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                }
            }

            if (!result) {
                if (uploadList.size() > 0) {
                    String tipMsg = "选择消息中，记事本／文档／名片或其他特殊消息不能上传。";
                    DialogHelper.showCancelableDialog("", tipMsg, "确定",
                            new SendConfirmListener(this, uploadList), this);
                } else {
                    String tipMsg = "选择的消息不能上传。";
                    DialogHelper.showMessageDialogOnly("", tipMsg, "确定", new CancelDialogListener(this), null, this);
                }
            } else {
                // 上传到云
                messageSender.uploadFiles(uploadList, this.conversationController.getAddress(), this);
            }

        } else {
            SSMSApplication.showToast(R.string.nonet_notice_3);
        }

    }

    /**
     * Only asks for confirmation; ConfirmSendListener does any deletion.
     */
    private void confirmDelete() {
        DialogHelper.showCancelableDialog(getString(R.string.remove), getString(R.string.delete_smms),
                getString(R.string.confirm), new ConfirmSendListener(this), this);
    }

    @Override
    public void onJobCountChanged() {

    }

    @Override
    public void onLevelChanged(int audioPower) {

    }

    /**
     * Switches on the previous status, not the new one. Leaving status 0 hides the cover view and,
     * if the new status is 1, shows the speaker-mode hint. Leaving status 1 brings the cover view
     * to the front. Any other previous status changes nothing.
     */
    @Override
    public void onStatusChanged(int audioStatus, int oldStatus) {

        switch (oldStatus) {
            case 0:
                coverView.setVisibility(View.GONE);
                if (audioStatus == 1) {
                    showSpeakerModeHint();
                }
                break;
            case 1:
                coverView.setVisibility(View.VISIBLE);
                coverView.bringToFront();
                break;
        }

    }

    @Override
    public void onProgressChanged(int current, int total, int state) {
    }

    @Override
    public void onError(int reason, String explain) {
        // The user sees a toast, while the code and explanation go to the error log.
        showToast("上传失败！");
        logger.error("compose upload cloud failed, code:" + reason + ", reason:" + explain);
    }

    /**
     * Builds a new mode with the current conversation type, group flag and security settings. It
     * then registers this activity as the mode's listener, redraws the title and reloads the list
     * from the new mode.
     */
    @Override
    public void switchMode(ComposeModeType modeType, String address) {

        this.conversationController = ComposeModeFactory.createMode(modeType, address, this,
                conversationType, isGroup, securityLevel, securityTimeMinutes);
        this.conversationController.setListener(this);
        this.conversationController.updateTitleBar();
        this.refreshMessages();

    }

    @Override
    public void onSuccess(String msgId) {
        showToast("上传成功！");
    }

    @Override
    public void onUploadStatus(String msgId, int uploadStatus) {
        // An unknown id finds no message and is ignored, but the refresh below is always posted.
        Message2 msg = messageAdapter.findMessageById(msgId);
        if (msg != null) {
            msg.setStatus(uploadStatus);
        }

        handler.post(new AdapterRefreshTask(this));
    }

    @Override
    public void onUploadProgress(String msgId, int progress, long uploadedSize, long totalWriteSize) {
        // Only msgId and progress reach the posted task; the two sizes are dropped.
        handler.post(new ProgressUpdateTask(this, msgId, progress));
    }

    @Override
    public void onTimeUpdate(String message_id, long leftTime) {
        // Posted so the countdown update to the adapter runs through the handler queue.
        handler.post(new AdapterUpdateTask(this, message_id, leftTime));
    }

    @Override
    public void onDataChanged() {
        refreshAndScrollToEnd();
    }

    /**
     * Called by ResizeLayout with a vertical offset. Above 100 it posts
     * HidePanelsScrollToBottomTask on a new Handler, which binds to the calling thread's looper.
     * An offset of 100 or less does nothing.
     */
    @Override
    public void onPositionChanged(int y) {

        logger.error("offset:" + y);
        if (y > 100)
            new Handler().post(new HidePanelsScrollToBottomTask(this));

    }

    /**
     * Public version with the same steps in the same order as applySecurityLevel: store, pass to
     * the mode, keep a local copy, then restyle for the new level.
     */
    public void updateSecurityLevel(final int level, final int time) {
        ConversationStore.setSecurity(this.conversationController.getAddress(), level, time);
        this.conversationController.setSlotIds(level, time);

        this.securityLevel = level;
        this.securityTimeMinutes = time;

        this.recordVoiceButton.setBackgroundResource(SendTiming.getRecordBtnDrawable(level));
        this.bottomEditLayout.setBackgroundResource(SendTiming.getExitTextDrawable(level));
        this.sendButton.setBackgroundResource(SendTiming.getSendBgDrawable(level));
    }

    @Override
    public void onTimeout(String messageId) {
        // AdapterSelectTask handles the expired message id on the handler queue.
        handler.post(new AdapterSelectTask(this, messageId));
    }

    @Override
    public void onStart2() {
        logger.debug("on voice starts to play.");
    }

    /**
     * Reloads, then selects by reversed index. A position p of 0 or more selects row size-p-1,
     * which holds messages.get(p): with 20 messages, p=3 selects row 16. The -1 default from
     * onCreate selects row size-1.
     */
    public void scrollToPosition(final int position) {

        refreshMessages();

        logger.error("postion:" + position);
        messageListView.setSelection(position > -1 ? (messages.size() - position - 1) : messages.size() - 1);
    }

    @Override
    public void onStop2() {
        // The end of a voice clip leads into playVoiceMessage.
        playVoiceMessage();
    }

    /** 退出会话窗口 */
    public void exitConversation() {

        // In selection mode, this only leaves the mode.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            // 如果首页被关闭。重启首页
            boolean isHomeActivity = false;
            // Looks through ActivityStack for any activity whose local class name contains
            // HomeActivity. If none is found, HomeActivity is started before finish.
            ArrayList<Activity> activitys = ActivityStack.getActivities();
            for (Activity activity : activitys) {
                if (activity.getLocalClassName().contains("HomeActivity")) {
                    logger.debug("contains homeactivity activity");
                    isHomeActivity = true;
                }
            }

            if (!isHomeActivity) {
                logger.debug("start conversation activity");
                startActivity(new Intent(ComposeActivity.this, HomeActivity.class));
            }

            finish();
        }
    }

    @Override
    public void onRecipientsCleared() {
        // An emptied recipient list leaves the conversation the same way back does.
        exitConversation();
    }

    @Override
    public String getReceiver() {
        // Only ReceiverComposeMode reads the typed receiver; every other mode gets null. An empty
        // entry, or one that SmileyUtils.isNumeric rejects, shows a toast and returns null. A
        // numeric entry is returned after PinyinUtils.normalizePhone.
        if (this.conversationController instanceof ReceiverComposeMode) {
            String receiver = this.receiverInput.getText().toString();
            if (StringUtils.isEmpty(receiver)) {
                SSMSApplication.showToast(R.string.addressnone_toast);
            } else if (SmileyUtils.isNumeric(receiver)) {
                return PinyinUtils.normalizePhone(receiver);
            } else {
                SSMSApplication.showToast(R.string.tel_wrong_format);
            }
        }

        return null;
    }

    /**
     * Must run after address, conversationType and the security fields are set, because the
     * adapters and button backgrounds read them. It must also run before anything calls
     * refreshMessages, which needs messageAdapter.
     */
    public void initViews() {
        ((ResizeLayout) this.findViewById(R.id.compose_container)).setResizeListener(this);
        messageListView = (ListView) this.findViewById(R.id.msg_list);

        messageListView.setOnItemLongClickListener(this);
        messageListView.setOnItemClickListener(this);
        messageListView.setOnTouchListener(new HideInputTouchListener(this));
        messageAdapter = new MessageListAdapter(this, messages, handler, address, conversationType);
        messageListView.setAdapter(messageAdapter);

        sendButton = (Button) this.findViewById(R.id.compose_send_button);

        contentInput = (EditText) this.findViewById(R.id.compose_content);

        contentInput.addTextChangedListener(new InputTextWatcher(this));

        // ====== 表情 ======
        smileyContainer = this.findViewById(R.id.smilyContainer);
        smileyGrid = (GridView) this.findViewById(R.id.smilyView);
        smileyGrid.setAdapter(new SmileyGridAdapter(this));
        smileyGrid.setOnItemClickListener(new EmojiItemClickListener(this));
        smileyGrid.setOnItemLongClickListener(new DeleteKeyLongClickListener(this));

        extensionGrid = (GridView) this.findViewById(R.id.compose_bottom_extension_gv);
        // Reads the address extra straight from the intent; onCreate fills the address field from
        // the same extra.
        extensionGrid.setAdapter(new BottomExtensionAdapter(this, conversationType, this.getIntent().getStringExtra("address")));
        extensionGrid.setOnItemClickListener(new AttachmentMenuListener(this));

        this.receiverInput = (ContactAutoCompleteView) this.findViewById(R.id.compose_receiver);

        recordVoiceButton = (Button) this.findViewById(R.id.record_voice_button);

        this.recordVoiceButton.setBackgroundResource(SendTiming.getRecordBtnDrawable(securityLevel));

        this.sendButton.setBackgroundResource(SendTiming.getSendBgDrawable(securityLevel));

        bottomBarLayout = (LinearLayout) this.findViewById(R.id.bottom_bar_ll);
        moreActionsLayout = (LinearLayout) this.findViewById(R.id.compose_bottom_more_ll);

        securityMenuLayout = this.findViewById(R.id.compose_security_menu_ll);
        securityMenuWebLayout = this.findViewById(R.id.compose_security_menu_wv_layout);
        securityHelpLayout = this.findViewById(R.id.mx_compose_security_menu_help_layout);
        bottomEditLayout = this.findViewById(R.id.mx_compose_bottom_edit_layout);
        bottomEditLayout.setBackgroundResource(SendTiming.getExitTextDrawable(securityLevel));

        popMenuButton = (ImageButton) this.findViewById(R.id.popmenu);
        securityHelpTv = (TextView) this.findViewById(R.id.mx_compose_security_help_tv);
        securityLevelTv = (TextView) this.findViewById(R.id.mx_compose_security_level_tv);

        bindClickListeners();
    }

    /**
     * Replaces the contents of the shared list with the mode's messages and notifies the adapter.
     * The list object itself never changes.
     */
    public void refreshMessages() {
        messages.clear();
        messages.addAll(this.conversationController.getMessages());
        messageAdapter.notifyDataSetChanged();
    }

    public void refreshAndScrollToEnd() {
        this.refreshMessages();
        // Selects row size-1, the bottom row, which holds messages.get(0) because rows are
        // reversed.
        this.messageListView.setSelection(messages.size() - 1);
    }

    /**
     * Needs messageAdapter from initViews. The player module is given to the adapter and gets
     * speakerModeHelper as its listener. The speaker bar and cover view used by
     * showSpeakerModeHint and onStatusChanged are looked up here.
     */
    void initModules() {

        voiceRecorderModule = new VoicePlayerModule(this, handler);

        messageAdapter.setAudioPlayer(voiceRecorderModule);

        speakerModeHelper = new VoicePlayer(this);

        speakerModeBar = this.findViewById(R.id.speaker_mode_bar);
        speakerModeBar.bringToFront();

        this.findViewById(R.id.speaker_mode_bar_x_icon).setOnClickListener(this);

        coverView = this.findViewById(R.id.cover_view);

        voiceRecorderModule.setListener(speakerModeHelper);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult requestCode" + requestCode + "resultCode" + resultCode);

        // Only RESULT_OK is dispatched by request code. 0 sends a picked file after the Wi-Fi
        // check; 1 fills the receiver box; 2 sends a contact; 3 a note; 4 a plain file; 5 forwards
        // attachments. Any other code reaches only super and the callback. For any other result
        // code, the reason extra is toasted when data is present.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // The extra is an index into MessageType.values(), so the sender must pass an
                // ordinal, defaulting to 1. An index outside the enum throws
                // ArrayIndexOutOfBoundsException.
                MessageType type = MessageType.values()[data.getIntExtra("type", 1)];
                sendFileWithWifiCheck(type, data.getStringExtra("filename"));
            } else if (requestCode == 1) {
                final String addr = data.getStringExtra("address");
                receiverInput.setText(addr);
                contentInput.requestFocus();
            } else if (requestCode == 2) {
                final ConversationItem conversationItem = (ConversationItem) data
                        .getSerializableExtra("contact");
                this.conversationController.sendContact(conversationItem);
            } else if (requestCode == 3) {
                final String title = data.getStringExtra("title");
                String path = data.getStringExtra("path");
                this.conversationController.sendNote(title, path);
            } else if (requestCode == 4) {
                String path = data.getStringExtra("path");
                this.conversationController.sendMedia(MessageType.FILE, "", path, 0, false);
            } else if (requestCode == 5) {
                this.conversationController.sendForwardMessages((ArrayList<AttachmentInfo>) data.getSerializableExtra("forward_message"));
            }
            super.onActivityResult(requestCode, resultCode, data);

            if (activityResultCallback != null) {
                activityResultCallback.onResult();
            }
        } else {
            if (data != null) {
                String reason = data.getStringExtra("reason");
                SSMSApplication.showToast(reason);
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Binds through the application context with an explicit package, so the action
            // resolves only inside this app. BIND_AUTO_CREATE starts the service if it is not
            // running. Any failure is only printed.
            getApplicationContext().bindService(new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()),
                    sipServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 监听返回键 */
    @Override
    public void onBackPressed() {
        // Closes one layer per press: the extension grid first, then the smiley panel, and only
        // then the conversation. The security menu is not checked here.
        if (extensionGrid.getVisibility() == View.VISIBLE) {
            extensionGrid.setVisibility(View.GONE);
        } else if (this.smileyContainer.getVisibility() == View.VISIBLE) {
            this.smileyContainer.setVisibility(View.GONE);
        } else {
            exitConversation();
        }
    }

    @Override
    public void onClick(View v) {
        // The single dispatcher, by view id, for every view that registered this activity as its
        // click listener.
        switch (v.getId()) {
            case R.id.pick_contact:
                Intent intent = new Intent(ComposeActivity.this, PickContactsActivity.class);
                intent.putExtra("mode", 0);
                // Request code 1 matches the branch in onActivityResult that fills the receiver
                // box with the picked address.
                startActivityForResult(
                        intent,
                        1);
                break;

            case R.id.mx_compose_bottom_smiley_btn:
                this.toggleSmileyPanel();
                break;
            case R.id.compose_send_button:
                sendText();
                break;
            case R.id.speaker_mode_bar_x_icon:
                speakerModeBar.setVisibility(View.GONE);
                break;
            case R.id.enter_voice_mode_icon:
                showVoiceInput();
                break;
            case R.id.enter_type_mode_icon:
                showTextInput();
                break;
            case R.id.popmenu:
                securityMenuLayout.setVisibility(View.GONE);
                this.composeModule.showVoiceMode();
                bottomEditLayout.setVisibility(View.VISIBLE);
                // If the extension grid or smiley panel is open, both close and the keyboard
                // returns. Otherwise the keyboard is hidden and the extension grid opens. The edit
                // area is shown either way.
                if (extensionGrid.getVisibility() == View.VISIBLE
                        || smileyContainer.getVisibility() == View.VISIBLE) {
                    extensionGrid.setVisibility(View.GONE);
                    smileyContainer.setVisibility(View.GONE);
                    ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(contentInput, 0);
                } else {
                    ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
                    extensionGrid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.security_iv:
                // Toggles the security menu. It always opens on the level page, with help hidden,
                // and syncs the lazily built picker to the current level and minutes.
                this.extensionGrid.setVisibility(View.GONE);
                this.smileyContainer.setVisibility(View.GONE);
                securityHelpLayout.setVisibility(View.GONE);
                securityMenuWebLayout.setVisibility(View.VISIBLE);

                if (securityMenuLayout.getVisibility() == View.VISIBLE) {
                    ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .showSoftInput(contentInput, 0);
                    securityMenuLayout.setVisibility(View.GONE);
                } else {
                    ((InputMethodManager) ComposeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
                    securityMenuLayout.setVisibility(View.VISIBLE);
                    if (this.securityMenuHelper == null) {
                        this.securityMenuHelper = new SecurityLevelPicker(this);
                    }
                    this.securityMenuHelper.selectLevelAndTime(securityLevel, securityTimeMinutes);
                }

                handler.post(new ScrollToBottomRunnable(this));
                break;

            // ===========Security Menu============
            case R.id.security_menu_help_iv:
                dismissSecurityMenu();
                startActivity(new Intent(ComposeActivity.this, SecurityHelpActivity.class));
                break;

            case R.id.security_menu_level1_ll:
                dismissSecurityMenu();
                applySecurityLevel(SendTiming.LEVEL_NORMAL, 0);
                break;

            case R.id.security_menu_level2_ll:
                dismissSecurityMenu();
                applySecurityLevel(SendTiming.LEVEL_PROTECTED, 0);
                break;

            case R.id.security_menu_level3_ll:
                dismissSecurityMenu();
                // The timed level defaults to 5 minutes when no time is stored; an earlier
                // non-zero choice is kept.
                if (this.securityTimeMinutes == 0) {
                    securityTimeMinutes = 5;
                }
                applySecurityLevel(SendTiming.LEVEL_TIMING, securityTimeMinutes);
                break;

            case R.id.security_menu_level3_set_iv:
                // Stores the timed level with 0 minutes first and then opens the time picker. The
                // security menu is not dismissed here.
                applySecurityLevel(SendTiming.LEVEL_TIMING, 0);
                showSecurityTimeMenu();
                break;
            case R.id.security_menu_level4_ll:
                dismissSecurityMenu();
                applySecurityLevel(SendTiming.LEVEL_TIMELY, 0);
                break;
            case R.id.compose_bottom_more_forward_btn:
                forwardSelected();
                break;
            case R.id.compose_bottom_more_save_btn:
                favouriteSelected();
                break;
            case R.id.compose_bottom_more_upload_btn:
                uploadSelected();
                break;
            case R.id.compose_bottom_more_delete_btn:
                confirmDelete();
                break;
            case R.id.mx_compose_contact_btn_left_btn:
                onBackPressed();
                break;
            case R.id.mx_compose_security_help_tv:
                // Switches to the help page and darkens its tab. Tapping again while help is
                // showing does nothing, because of the GONE check.
                if (securityHelpLayout.getVisibility() == View.GONE) {
                    securityHelpTv.setTextColor(Color.BLACK);
                    securityLevelTv.setTextColor(Color.rgb(140, 140, 140));
                    securityHelpLayout.setVisibility(View.VISIBLE);
                    securityMenuWebLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.mx_compose_security_level_tv:
                // The reverse of the help tab: it returns to the level page only if help is
                // showing.
                if (securityHelpLayout.getVisibility() == View.VISIBLE) {
                    securityHelpTv.setTextColor(Color.rgb(140, 140, 140));
                    securityLevelTv.setTextColor(Color.BLACK);
                    securityHelpLayout.setVisibility(View.GONE);
                    securityMenuWebLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Security settings are read before initViews, which styles the buttons
        // with them. initViews creates messageAdapter before the mode's first reload in
        // scrollToPosition. initModules runs last because it needs the adapter.
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        this.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // Above API 9, this thread's StrictMode policy is replaced with one that permits
        // everything, so disk and network calls on this thread are not flagged.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.mx_compose_message);

        address = this.getIntent().getStringExtra("address");

        this.phoneStateManager = SMMSManager.instance.getConfigStore();
        this.phoneStateManager.addHandler(handler);

        messageSender = new CloudManager();

        // Both listener registrations are undone in onDestroy.
        messageSender.addListener(handler);
        SMMSManager.instance.getHttpClient().addListener(this);

        // 加载消息分页大小
        Message2.setPageSize(20);

        conversationType = this.getIntent().getIntExtra("conversation_type", 0);
        // conversation_type 1 marks a group. A missing extra defaults to 0.
        isGroup = (conversationType == 1);
        SendTiming timing = ConversationStore.getSecurityByAddress(address);
        securityLevel = timing.getLevel();
        securityTimeMinutes = timing.getTime();

        this.initViews();

        conversationController = ComposeModeFactory.createModeFromIntent(
                address,
                this, conversationType, isGroup, securityLevel, securityTimeMinutes);
        this.conversationController.setListener(this);
        conversationController.bindBottomBar();

        this.conversationController.handleForwardExtras(this.getIntent().getExtras());

        this.composeModule = new RecordModule(address, handler, this, isGroup);
        composeModule.setCallback(new ComposeInputBridge(this));

        // The search position extra, or -1 if absent, chooses the first selected row (see
        // scrollToPosition).
        this.scrollToPosition(this.getIntent().getIntExtra(SearchComposeMode.POSITION_KEY, -1));

        initModules();
    }

    @Override
    protected void onDestroy() {
        // Undoes the onCreate registrations, stops all requests on the shared HTTP client, ends
        // any recording and clears the static cache. It then acts on each loaded message's delete
        // status: 4 is updated to 3 by id, and 3 is deleted by id.
        this.phoneStateManager.removeHandler(handler);
        messageSender.removeListener(handler);
        SMMSManager.instance.getHttpClient().removeListener(this);

        SMMSManager.instance.getHttpClient().stopAll();

        this.composeModule.handleRecordEnd(this.conversationController.getAddress());
        ComposeActivity.sentMessageCache.clear();
        for (Message2 message : messages) {
            if (message.getDeleteStatus() == 4) {
                Message2.updateDeleteStatusById(message.getMessageId(), 3);
            } else if (message.getDeleteStatus() == 3) {
                Message2.deleteByIdAndReturnBody(message.getMessageId());
            }
        }
        // The bitmap loaded in onStart is recycled here, so nothing may draw it after this.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }
        if (voiceRecorderModule != null) {
            voiceRecorderModule.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Pairs with the bind in onAttachedToWindow. Unbinding a connection that is not bound
            // throws IllegalArgumentException, which the catch absorbs.
            getApplicationContext().unbindService(sipServiceConnection);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // Maps the row back to a message by reversed index. In selection mode, the message flag
        // and the row checkbox flip together, and nothing happens if the row has no checkbox.
        // Otherwise an outgoing message with status 4 offers a resend through
        // ResendMessageListener.
        Message2 message = messages.get(messages.size() - 1 - position);

        if (selectionMode) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.mx_compose_bubble_cb);
            if (cb != null) {
                if (message.isSelected()) {
                    message.setSelected(false);
                    cb.setChecked(false);
                } else {
                    message.setSelected(true);
                    cb.setChecked(true);
                }
            }
        } else {
            if (message.isOutgoing() && message.getStatus() == 4) {
                DialogHelper.showCancelableDialog(getString(R.string.resend),
                        getString(R.string.resend_sms), getString(R.string.confirm),
                        new ResendMessageListener(this, message), this);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returns false in selection mode and for SYS_MESSAGE rows, so the press gets normal
        // handling. Returning true marks the press as handled.
        if (!selectionMode) {
            Message2 message = messages.get(messages.size() - 1 - position);
            if (message.getType() == MessageType.SYS_MESSAGE) {
                return false;
            } else {
                String[] items;

                // Group chats, and messages whose address holds more than one ';'-separated part,
                // get the secondary menu items. The dialog title is the group title or the mass
                // name for the mode's address.
                if (this.isGroup || message.getAddress().split(";").length > 1) {
                    items = message.getSecondaryMenuItems();
                } else {
                    items = message.getMenuItems();
                }

                DialogHelper.showItemsDialog(this.isGroup ? GroupManager
                        .getGroupTitle(this.conversationController.getAddress())
                        : ContactUtils2.getMassName(this.conversationController.getAddress()),
                        items, new MessageActionListener(this, items, message),
                        this);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.debug("onPause");

        // Rebuilds the bottom bar from the current security settings. It passes in the unsent text
        // and the first element of messages (null when the list is empty), then closes the pop
        // menu.
        this.conversationController.setBottomBar(ComposeBottomBar.createBottomBar(
                this.conversationController.getAddress(),
                securityLevel, securityTimeMinutes, conversationType));
        this.conversationController.updateBottomBar(
                contentInput.getText().toString(),
                (messages.isEmpty() ? null : messages.get(0)));

        dismissPopMenu();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Marks this address as current in the config store; onStop resets it.
        this.phoneStateManager.setCurrentAddress(
                this.conversationController.getAddress());

        // 设置标题
        this.conversationController.updateTitleBar();

        this.refreshMessages();

        // 如果群聊没有聊天 就退出
        if (this.isGroup) {
            // A group that has no group record and no messages exits at once.
            if (GroupManager.findGroup(this.conversationController.getAddress()) == null && messages.size() < 1) {
                exitConversation();
            }
        }

        // 如果是公众会话，且没有聊天 加入欢迎消息
        if (conversationType == 2 && messages.size() == 0) {
            Message2.getWelcomeMessage();
            this.refreshMessages();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Marks the conversation read. The path returned by getDraftByAddress is used as the
        // background image file if it is non-empty and exists; otherwise the default background
        // drawable is used.
        ConversationStore.markRead(this.conversationController.getAddress(), true);
        String backgroundFile = ConversationStore.getDraftByAddress(this.conversationController.getAddress());
        if (!StringUtils.isEmpty(backgroundFile) && FileUtils.exists(backgroundFile)) {
            this.backgroundBitmap = BitmapUtils.loadBitmap(backgroundFile);
            this.findViewById(R.id.compose_container).setBackground(new BitmapDrawable(backgroundBitmap));
        } else {
            this.findViewById(R.id.compose_container).setBackgroundResource(R.drawable.mx_compose_bg);
        }
    }

    @Override
    protected void onStop() {
        logger.error("onStop");
        // Clears the current address set in onResume and ends recording for the mode's address
        // before super.onStop.
        this.phoneStateManager.resetCurrentAddress();
        this.composeModule.handleRecordEnd(this.conversationController.getAddress());
        super.onStop();

    }

}
