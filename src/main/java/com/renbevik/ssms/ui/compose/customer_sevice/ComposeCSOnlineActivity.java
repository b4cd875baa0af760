/*
 * Drives a chat screen whose compose mode is created as ONLINE_CUSTOMER_SERVICE. It shows the
 * mode's messages in a list and sends text, voice, smiley, media, contact, note and forwarded
 * messages through that mode. A multi-select bar forwards, favourites, uploads or deletes the
 * checked messages, and a security menu stores a level and a timer per address. The composeMode
 * object supplies the messages, which fill a list shared with the adapter; after a send or upload,
 * status, progress and timer callbacks post tasks to the activity's handler. The lifecycle methods
 * register and remove listeners, and they bind the SIP service and unbind it again.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.http.upload2.UploadListener;
import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.chat.ImageViewPair;
import com.renbevik.ssms.chat.MessageListAdapter;
import com.renbevik.ssms.chat.MessageManager;
import com.renbevik.ssms.chat.MessageTimerListener;
import com.renbevik.ssms.chat.MessageType;
import com.renbevik.ssms.chat.Message2;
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
import com.renbevik.ssms.ui.compose.BottomExtensionAdapter;
import com.renbevik.ssms.ui.compose.ContactAutoCompleteView;
import com.renbevik.ssms.ui.compose.PositionListener;
import com.renbevik.ssms.ui.compose.ResizeLayout;
import com.renbevik.ssms.ui.compose.SmileyGridAdapter;
import com.renbevik.ssms.ui.compose.StatisticalActivity;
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
import java.util.Iterator;
import java.util.Timer;

/**
 * Implements the listener interfaces itself, so one instance gets clicks, list item events, HTTP
 * upload events, cloud upload results, per-message timer ticks, compose-mode calls, layout resize
 * offsets and recording callbacks.
 */
@SuppressLint("NewApi")
public class ComposeCSOnlineActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        UploadListener, UploadCallback, MessageTimerListener,
        ComposeModeHost, PositionListener, RecordCallback {

    Logger logger = new Logger("ComposeCSOnlineActivity", true);

    /**
     * Holds the same list instance that initViews hands to MessageListAdapter, so it must be
     * refilled in place and never reassigned. Rows map to it in reverse: row index i is element
     * messages.size() - 1 - i.
     */
    ArrayList messages = new ArrayList();

    /**
     * Static, so every instance of this activity shares it; onDestroy empties it.
     */
    public static HashMap cacheMap = new HashMap();

    ComposeMode composeMode;
    NonDismissProgressDialog progressDialog;
    private com.common.ResultCallback resultCallback;

    private View editLayout, securityMenuWvLayout, helpLayout;
    View securityMenuLayout;
    Button voiceButton;
    Button sendButton;
    ContactAutoCompleteView receiverView;
    ListView messageList;
    EditText inputText;
    View smileyContainer;
    private GridView smileyGrid;
    GridView extensionGrid;
    private LinearLayout moreLayout, bottomBarLayout;
    MessageListAdapter messageAdapter;
    private MessageManager messageManager;
    CloudManager cloudManager;

    RecordModule recordModule;
    public VoicePlayer voicePlayer;
    VoicePlayerModule voicePlayerModule;
    View speakerModeBar, coverView;
    ImageButton popMenuButton;
    private TextView helpText,levelText;
    private PopupWindow popMenu, securityMenu, securityTimeMenu;

    private Bitmap backgroundBitmap;
    /**
     * Slot value 2 is passed unchanged to the adapter, the extension grid adapter, the mode
     * factory and the bottom bar built in onPause.
     */
    private int simSlot = 2;

    boolean isGroup = false;

    /**
     * Mirrors the level and timer last stored by applySecurity; switchMode and onPause pass these
     * copies on, so they must be kept in step with ConversationStore.
     */
    private int level = SendTiming.LEVEL_NORMAL;
    private int time = 0;

    /**
     * Bound through the application context when the window attaches and unbound when it detaches;
     * the two calls must stay paired.
     */
    private ServiceConnection serviceConnection = new OnlineServiceConnection(
            this);

    ISipService sipService;

    /**
     * Target for work posted from upload, timer and player callbacks. onCreate also registers it
     * with messageManager and cloudManager, and onDestroy removes it from both.
     */
    Handler handler = new ComposeHandler(this);

    final int requestCode = 2010;
    /**
     * True while the multi-select bar replaces the bottom bar; back, item click and long click all
     * branch on it.
     */
    private boolean selectMode = false;

    /**
     * A first call while in select mode only leaves select mode. Otherwise it finishes the screen,
     * and if no stacked activity's local class name contains "HomeActivity" it first starts
     * HomeActivity so the task is not left empty.
     */
    public void exitCompose() {
        if (selectMode) {
            setSelectMode(false);
            return;
        }

        boolean homeFound = false;
        for (Activity activity : (ArrayList<Activity>) ActivityStack.getActivities()) {
            if (activity.getLocalClassName().contains("HomeActivity")) {
                logger.debug("contains homeactivity activity");
                homeFound = true;
            }
        }
        if (!homeFound) {
            logger.debug("start conversation activity");
            startActivity(new Intent(this, HomeActivity.class));
        }
        this.finish();
    }

    /**
     * Must run after every view it touches has been looked up, which is why initViews calls it
     * last; sendButton, popMenuButton, helpText and levelText would be null earlier.
     */
    private void bindClickListeners() {
        findViewById(R.id.compose_bottom_more_delete_btn).setOnClickListener(
                this);
        findViewById(R.id.compose_bottom_more_forward_btn)
                .setOnClickListener(this);
        findViewById(R.id.compose_bottom_more_save_btn).setOnClickListener(
                this);
        findViewById(R.id.compose_bottom_more_upload_btn).setOnClickListener(
                this);
        findViewById(R.id.mx_compose_contact_btn_left_btn).setOnClickListener(
                this);
        findViewById(R.id.mx_compose_bottom_smiley_btn).setOnClickListener(
                this);
        sendButton.setOnClickListener(this);
        popMenuButton.setOnClickListener(this);
        helpText.setOnClickListener(this);
        levelText.setOnClickListener(this);
    }

    /**
     * Only shows a confirmation; the confirm action is the SaveDialogListener built with this
     * activity.
     */
    private void deleteSelected() {
        DialogHelper.showCancelableDialog(
                getString(R.string.remove),
                getString(R.string.delete_smms),
                getString(R.string.confirm),
                new SaveDialogListener(this),
                this);
    }

    /**
     * With Java precedence this reads TEXT || (file exists && path is not an http/https URL). Text
     * is therefore always saved, and other types need a local file on storage.
     */
    void addToFavourite(Message2 message) {
        if (message.getType() == MessageType.TEXT
                || SDCardManager.isFileExists(message.getType(), message.getPath())
                        && (!message.getPath().startsWith("https://") && !message.getPath().startsWith("http://"))) {
            boolean hasAttachment = message.getType() != MessageType.TEXT;
            // Each single save gets its own current-millis key; saveSelected instead shares one
            // key across the batch.
            message.saveToDatabase(Long.toString(System.currentTimeMillis()), hasAttachment);
            Toast.makeText(this, R.string.save_to_favourite_successfully, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.compose_favourite_file_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    // Switches between the normal bottom bar and the multi-select bar
    void setSelectMode(boolean enabled) {
        selectMode = enabled;
        if (selectMode) {
            moreLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.INVISIBLE);
        } else {
            moreLayout.setVisibility(View.INVISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);
        }
        messageAdapter.setLinkMovementDisabled(enabled);

        // getChildAt only returns rows currently attached to the list, so indexes past those
        // return null and are skipped.
        for (int i = 0; i < messageList.getCount(); i++) {
            View child = messageList.getChildAt(i);
            if (child != null) {
                CheckBox checkBox = (CheckBox) child.findViewById(R.id.mx_compose_bubble_cb);
                if (checkBox != null) {
                    checkBox.setVisibility(enabled ? View.VISIBLE : View.GONE);
                }
                TextView contentView = (TextView) child.findViewById(R.id.bubble_content_tv);
                if (contentView != null) {
                    if (enabled) {
                        contentView.setMovementMethod(null);
                    } else {
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                if (enabled) {
                    if (checkBox != null) {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
        // Flags are cleared only when entering select mode. Leaving keeps them, so
        // forwardSelected, saveSelected and uploadSelected can call setSelectMode(false) first and
        // still read which messages were checked.
        if (enabled) {
            for (Object message : messages) {
                ((Message2) message).setSelected(false);
            }
        }
    }

    /**
     * Persists the pair for the current address first, then updates the mode's slot ids, the local
     * copies and the three backgrounds. All three drawables are chosen by level only, so a timer
     * change alone leaves them unchanged.
     */
    final void applySecurity(int newLevel, int newTime) {
        ConversationStore.setSecurity(composeMode.getAddress(), newLevel, newTime);
        composeMode.setSlotIds(newLevel, newTime);

        level = newLevel;
        time = newTime;
        voiceButton.setBackgroundResource(SendTiming.getRecordBtnDrawable(newLevel));
        editLayout.setBackgroundResource(SendTiming.getExitTextDrawable(newLevel));
        sendButton.setBackgroundResource(SendTiming.getSendBgDrawable(newLevel));
    }

    /**
     * Refuses when the account is offline, or when a non-text message has no file at its path.
     * Checks run in that order, so an offline user sees only the network toast.
     */
    void uploadToCloud(Message2 message) {
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
            return;
        }

        if (message.getType() != MessageType.TEXT && !new File(message.getPath()).exists()) {
            SSMSApplication.showToast(R.string.compose_cloud_file_not_exist);
            return;
        }

        // NOTE messages go to cloudManager.downloadFile with MediaType.NOTE and return early;
        // every other type takes the uploadFiles path below.
        if (message.getType() == MessageType.NOTE) {
            cloudManager.downloadFile(message.getPath(), MediaType.NOTE, message.getAddress(), this);
            return;
        }

        // This local list shadows the messages field and holds a single ChatMessage converted with
        // the current group flag.
        ArrayList messages = new ArrayList();
        ChatMessage cm = ChatMessage.fromEntity(message, isGroup);
        messages.add(cm);
        cloudManager.uploadFiles(messages, composeMode.getAddress(), this);
    }

    void openStatistics(Message2 message) {
        Intent i = new Intent(ComposeCSOnlineActivity.this, StatisticalActivity.class);
        i.putExtra("key_message", message);
        i.putExtra("key_is_group", isGroup);
        startActivity(i);
    }

    final void dismissSecurityMenu() {
        if (securityMenu != null && securityMenu.isShowing()) {
            logger.debug("securityMenu dismiss");
            securityMenu.dismiss();
        }
    }

    final void dismissSecurityTimeMenu() {
        if (securityTimeMenu != null && securityTimeMenu.isShowing()) {
            logger.debug("securityTimeMenu dismiss");
            securityTimeMenu.dismiss();
        }
    }

    /**
     * Opening the smiley panel closes the security menu and extension grid and hides the keyboard;
     * closing it brings the keyboard back. The posted task runs after the layout change.
     */
    private void toggleSmileyPanel() {
        securityMenuLayout.setVisibility(View.GONE);
        extensionGrid.setVisibility(View.GONE);

        if (smileyContainer.getVisibility() == View.VISIBLE) {
            smileyContainer.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(inputText, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

            smileyContainer.setVisibility(View.VISIBLE);
        }

        handler.post(new ScrollToEndRunnable(this));
    }

    /**
     * Shows the edit row and keyboard, then picks one of the two right-hand buttons from the
     * current text.
     */
    private void showTextMode() {
        recordModule.showTextMode();
        editLayout.setVisibility(View.VISIBLE);
        inputText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputText, 0);

        // The swap only happens when the button to be shown is currently GONE, so a repeated call
        // leaves an already correct bar untouched. Empty text shows the pop-menu button, any text
        // shows the send button.
        if (StringUtils.isEmpty(inputText.getText().toString())) {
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
        handler.post(new ScrollToEndTask(this));
    }

    /**
     * Hides the edit row, extension grid and security menu. If the smiley panel is open it is
     * closed; otherwise the keyboard is hidden.
     */
    private void showVoiceMode() {
        recordModule.showVoiceMode();
        editLayout.setVisibility(View.GONE);
        extensionGrid.setVisibility(View.GONE);
        securityMenuLayout.setVisibility(View.GONE);

        if (smileyContainer.getVisibility() == View.GONE)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    inputText.getWindowToken(), 0);
        else
            smileyContainer.setVisibility(View.GONE);

        if (popMenuButton != null && popMenuButton.getVisibility() == View.GONE) {
            popMenuButton.setVisibility(View.VISIBLE);

            if (sendButton != null) {
                sendButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when playback stops. The id and duration are read before stop(), and
     * PlayNextAudioTask then runs on a new thread with them. When ImageViewPair.cacheEnabled is
     * false or nothing is playing, it only stops.
     */
    private void playNextVoice() {
        Message2 currentMessage = voicePlayerModule.getCurrentMessage();
        if (currentMessage != null && ImageViewPair.cacheEnabled) {
            String id = currentMessage.getMessageId();
            int duration = currentMessage.getDuration();
            voicePlayerModule.stop();
            new Thread(new PlayNextAudioTask(this, duration, id)).start();
        } else {
            voicePlayerModule.stop();
        }
    }

    /**
     * Shows the speaker bar on top. A one-shot Timer runs HideLoadingTimerTask after 1500 ms, and
     * the timer is handed to that task.
     */
    private void showSpeakerModeBar() {
        speakerModeBar.setVisibility(View.VISIBLE);
        speakerModeBar.bringToFront();
        speakerModeBar.setClickable(true);
        final Timer timer = new Timer();
        timer.schedule(new HideLoadingTimerTask(this, timer), 1500);
    }

    /**
     * Built once on first use and reused. Later calls toggle it: showing dismisses it, hidden
     * shows it.
     */
    private void showSecurityTimeMenu() {
        if (securityTimeMenu == null) {
            LayoutInflater inflater = getLayoutInflater();
            View timeLayout = inflater.inflate(R.layout.mh_security_time_list, null, false);
            ListView mListView = (ListView) timeLayout.findViewById(R.id.security_time_list_lv);
            BaseAdapter adapter = new SecurityTimeAdapter(this);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new EmoticonItemClickListener(this));

            timeLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int timeWidth = getResources().getDimensionPixelSize(R.dimen.security_time_item_width);

            securityTimeMenu = new PopupWindow(timeLayout, timeWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            securityTimeMenu.setOutsideTouchable(true);
            securityTimeMenu.setTouchable(true);
            // An empty BitmapDrawable gives the popup a non-null background, which older
            // PopupWindow versions need before outside touches can dismiss it.
            securityTimeMenu.setBackgroundDrawable(new BitmapDrawable());
            securityTimeMenu.setTouchInterceptor(new LongPressTouchListener(this));
        }

        if (securityTimeMenu.isShowing()) {
            dismissSecurityTimeMenu();
        } else {
            int securityMenuwidth = getResources().getDimensionPixelSize(R.dimen.security_menu_width);

            View leader = findViewById(R.id.security_iv);

            int[] location = new int[2];
            leader.getLocationOnScreen(location);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int screenheight = wm.getDefaultDisplay().getHeight();
            int screenwidth = wm.getDefaultDisplay().getWidth();

            // With BOTTOM|LEFT gravity, y is measured up from the screen bottom. Example: screen
            // 1080×1920, menu width 300, item width 200, anchor top at 1700 gives x = 1080-300-200
            // = 580 and y = 1920-1700 = 220, so the popup's bottom sits level with the anchor's
            // top.
            int x = screenwidth - securityMenuwidth - getResources().getDimensionPixelSize(R.dimen.security_time_item_width);
            int y = screenheight - location[1];

            securityTimeMenu.setFocusable(true);
            securityTimeMenu.showAtLocation((View) findViewById(R.id.security_iv), Gravity.BOTTOM | Gravity.LEFT, x, y);
        }
    }

    /**
     * CSListFetchTask runs on a plain new thread, off the UI thread.
     */
    private void startBackgroundTask() {
        Thread thread = new Thread(new CSListFetchTask(this));
        thread.start();
    }

    /**
     * The field is cleared only when sendText reports success, so a failed send keeps the typed
     * text.
     */
    private void sendInputText() {
        String text = inputText.getText().toString();

        if (composeMode.sendText(text))
            inputText.setText("");
    }

    private void dismissPopMenu() {
        if (popMenu != null && popMenu.isShowing()) {
            logger.debug("popMenu dismiss");
            popMenu.dismiss();
        }
    }

    /**
     * Selected messages are sorted into forwardable and refused. Incoming messages with a
     * non-normal security level, and GROUP_SHARE messages, set valid to false and are left out.
     */
    private void forwardSelected() {
        setSelectMode(false);
    
        ArrayList list = new ArrayList();
        boolean valid = true;
    
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            Message2 message = (Message2) iterator.next();
            if (message.isSelected()) {
                if (message.isOutgoing() || message.getSecurityLevel() == SendTiming.LEVEL_NORMAL) {
                    if (message.getType() == MessageType.GROUP_SHARE) {
                        valid = false;
                    } else {
                        list.add(message);
                    }
                } else {
                    valid = false;
                }
            }
        }
    
        // If anything was refused, the notice dialog's action receives only the accepted list.
        // With nothing refused, the list goes straight to composeMode.pickForwardTarget.
        if (!valid) {
            DialogHelper.showCancelableDialog("提示",
                "选中的消息中，接收的保护消息／定时删除／阅后删除不能转发。",
                "确定",
                new ForwardClickListener(this, list),
                this);
        } else {
            composeMode.pickForwardTarget(list);
        }
    }

    /**
     * Only TEXT, AUDIO, IMAGE and VIDEO qualify, and each must be outgoing or at normal level; an
     * attachment must also exist on storage. Messages that fail are left out and make valid false.
     */
    private void saveSelected()
    {
        setSelectMode(false);
        
        ArrayList list=new ArrayList();
        boolean valid=true;
        
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            Message2 message = (Message2) iterator.next();
            if(message.isSelected())
            {
                MessageType type = message.getType();
                if (type == MessageType.TEXT || type == MessageType.AUDIO
                        || type == MessageType.IMAGE || type == MessageType.VIDEO) {
                    
                    if(message.isOutgoing() || message.getSecurityLevel() == SendTiming.LEVEL_NORMAL)
                    {
                        if(message.hasAttachment() && !SDCardManager.isFileExists(type, message.getPath()))
                        {
                            valid = false;
                        }
                        else 
                        {
                            list.add(message);
                        }
                    }
                    else
                    {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                
            }
        }
        
        if (valid) {
            // save the selected messages as favourites
            long key_id = System.currentTimeMillis();
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Message2 message = (Message2) iterator.next();
                boolean hasAttachment = (message.getType() == MessageType.TEXT) ? false : true;

                message.saveToDatabase(Long.toString(key_id), hasAttachment);
            }
            
            showToast("已收藏");
        } 
        else
        {
            // A partial pass offers a dialog whose action gets the accepted list; when nothing
            // passed, a message-only dialog is shown instead.
            if(list.size()>0)
            {
                DialogHelper.showCancelableDialog("", "选择消息中，记事本／文档／名片或其他特殊消息不能收藏。", "确定",
                    new FavoriteClickListener(this,list), this);
            }
            else
            {
                DialogHelper.showMessageDialogOnly("",
                        "选择的消息不能收藏。", "确定",
                        new DialogCancelListener(this), null, this);
                
            }
        }
         
    }
    
    /**
     * Same filter as saveSelected, but it first leaves select mode and then returns at once if the
     * account is offline, dropping the selection.
     */
    private void uploadSelected()
    {
        setSelectMode(false);
        
        if (!SMMSManager.instance.getAccountStore().isOnline()) {
            SSMSApplication.showToast(R.string.nonet_notice_3);
            return;
        }
        
        ArrayList list=new ArrayList();
        boolean valid=true;
        
        // Walks the list from its end to its start, so the ChatMessage list is in reverse order
        // compared with messages.
        for (int i = messages.size()-1; i >= 0; i--) {
            Message2 message = (Message2) messages.get(i);
            if(message.isSelected())
            {
                MessageType type = message.getType();
                if (type == MessageType.TEXT || type == MessageType.AUDIO
                        || type == MessageType.IMAGE || type == MessageType.VIDEO) {
                    
                    if(message.isOutgoing() || message.getSecurityLevel() == SendTiming.LEVEL_NORMAL)
                    {
                        if(message.hasAttachment() && !SDCardManager.isFileExists(type, message.getPath()))
                        {
                            valid = false;
                        }
                        else 
                        {
                            ChatMessage cm = ChatMessage.fromEntity(message, isGroup);
                            list.add(cm);
                        }
                    }
                    else
                    {
                        valid = false;
                    }
                } else {
                    valid = false;
                }
                
            }
        }
            
        if (valid) {
            cloudManager.uploadFiles(list, composeMode.getAddress(), this);
        } else {
            if(list.size()>0)
            {
                DialogHelper.showCancelableDialog("", "选择消息中，记事本／文档／名片或其他特殊消息不能上传。", "确定",
                    new ShareClickListener(this,list), this);
            }
            else
            {
                DialogHelper.showMessageDialogOnly("",
                        "选择的消息不能上传。", "确定",
                        new DialogCloseListener(this), null, this);
            }
        }
    }

    @Override
    public void onLevelChanged(int newLevel) {
    }

    /**
     * Branches on the previous status. Leaving 0 hides the cover, and going from 0 to 1 also shows
     * the speaker bar for 1.5 s. Leaving 1 shows the cover on top. Any other old status changes
     * nothing.
     */
    @Override
    public void onStatusChanged(int newStatus, int oldStatus) {
        switch (oldStatus) {
        case 0: {
            coverView.setVisibility(View.GONE);

            if (newStatus == 1) {
                showSpeakerModeBar();
            }
            break;
        }

        case 1: {
            coverView.setVisibility(View.VISIBLE);
            coverView.bringToFront();
            break;
        }
        }
    }

    @Override
    public void onError(int requestCode, String response) {
        showToast("上传失败！");
        logger.error("compose upload cloud failed, code:"+requestCode+", reason:"+response);
    }
    
    @Override
    public void onProgressChanged(int progress, int position, int total) {
    }


    @Override
    public void onJobCountChanged() {
    }

    /**
     * Rebuilds the mode with the current slot, group flag, level and time. The listener is set
     * before the title update and reload so the new mode reports back here.
     */
    @Override
    public void switchMode(ComposeModeType newMode, String address) {
        composeMode = ComposeModeFactory.createMode(
                newMode, address, this, simSlot, isGroup, level, time);
        composeMode.setListener(this);
        composeMode.updateTitleBar();
        reloadMessages();
    }

    @Override
    public void onSuccess(String response) {
        showToast("上传成功！");
    }

    /**
     * The message is looked up in the adapter and may be absent; the adapter is still notified
     * through the handler, never directly from this callback.
     */
    @Override
    public void onUploadStatus(String id, int status) {
        Message2 message = messageAdapter.findMessageById(id);
        if (message != null) {
            message.setStatus(status);
        }

        handler.post(new NotifyAdapterTask(this));
    }

    /**
     * Progress and timer callbacks only post tasks carrying the id and value, so view updates
     * happen on the handler's thread.
     */
    @Override
    public void onUploadProgress(String id, int progress, long current, long total) {
        handler.post(new ProgressUpdateTask(this, id, progress));
    }

    @Override
    public void onTimeUpdate(String id, long left) {
        handler.post(new SafeProgressUpdateTask(this, id, left));
    }

    @Override
    public void onDataChanged() {
        reloadAndScrollToEnd();
    }

    /**
     * A resize offset above 100 posts HidePanelsTask on a new Handler bound to the calling thread;
     * smaller offsets are only logged.
     */
    @Override
    public void onPositionChanged(int result) {
        logger.error("offset:"+result);
        if (result > 100) {
            new Handler().post(new HidePanelsTask(this));
        }	
    }


    @Override
    public void onTimeout(String id) {
        handler.post(new SafeItemUpdateTask(this, id));
    }

    @Override
    public void onStart2() {
        logger.debug("on voice starts to play.");
    }

    @Override
    public void onStop2() {
        playNextVoice();
    }

    @Override
    public void onRecipientsCleared() {
        exitCompose();
    }

    /**
     * Only a ReceiverComposeMode reads the receiver box. An empty box or non-numeric input toasts
     * and returns null; a numeric one is normalised by PinyinUtils.normalizePhone. Every other
     * mode returns null.
     */
    @Override
    public String getReceiver() {
        if (composeMode instanceof ReceiverComposeMode) {
            String number = receiverView.getText().toString();
            if (StringUtils.isEmpty(number)) {
                SSMSApplication.showToast(R.string.addressnone_toast);
            } else if (SmileyUtils.isNumeric(number)) {
                number = PinyinUtils.normalizePhone(number);
                return number;
            } else {
                SSMSApplication.showToast(R.string.tel_wrong_format);
            }
        }
        return null;
    }

    /**
     * Looks up and wires every view. It must run before composeMode, recordModule and
     * scrollToPosition use the list and adapter in onCreate.
     */
    public void initViews() {
        ((ResizeLayout) findViewById(R.id.compose_container)).setResizeListener(this);
        messageList = (ListView) findViewById(R.id.msg_list);
        messageList.setOnItemLongClickListener(this);
        messageList.setOnItemClickListener(this);
        messageList.setOnTouchListener(new HideKeyboardTouchListener(this));
        // The adapter gets the shared messages list, the handler, the intent's "address" extra and
        // the slot.
        messageAdapter = new MessageListAdapter(
                this,
                messages,
                handler,
                getIntent().getStringExtra("address"), simSlot);
        messageList.setAdapter(messageAdapter);
        sendButton = (Button) findViewById(R.id.compose_send_button);
        
        inputText = (EditText) findViewById(R.id.compose_content);
        inputText.addTextChangedListener(new InputTextWatcher(this));
        smileyContainer = findViewById(R.id.smilyContainer);
        smileyGrid = (GridView) findViewById(R.id.smilyView);
        smileyGrid.setAdapter(new SmileyGridAdapter(this));
        smileyGrid.setOnItemClickListener(new SmileyGridClickListener(this));
        smileyGrid.setOnItemLongClickListener(new SmileyGridLongClickListener(this));

        extensionGrid = (GridView) findViewById(R.id.compose_bottom_extension_gv);
        extensionGrid.setAdapter(new BottomExtensionAdapter(this,
                simSlot,"customer_service"));
        extensionGrid.setOnItemClickListener(new FuncMenuItemClickListener(this));
        receiverView = (ContactAutoCompleteView) findViewById(R.id.compose_receiver);
        voiceButton = (Button) findViewById(R.id.record_voice_button);
        voiceButton.setBackgroundResource(SendTiming.getRecordBtnDrawable(level));

        sendButton.setBackgroundResource(SendTiming.getSendBgDrawable(level));

        bottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar_ll);
        moreLayout = (LinearLayout) findViewById(R.id.compose_bottom_more_ll);

        securityMenuLayout = findViewById(R.id.compose_security_menu_ll);
        securityMenuWvLayout = findViewById(R.id.compose_security_menu_wv_layout);
        
        helpLayout = findViewById(R.id.mx_compose_security_menu_help_layout);
        
        editLayout = findViewById(R.id.mx_compose_bottom_edit_layout);
        editLayout.setBackgroundResource(SendTiming.getExitTextDrawable(level));
        popMenuButton = (ImageButton) findViewById(R.id.popmenu);
        
        helpText=(TextView) findViewById(R.id.mx_compose_security_help_tv);
        levelText=(TextView) findViewById(R.id.mx_compose_security_level_tv);
        
        findViewById(R.id.security_iv).setVisibility(View.GONE);

        bindClickListeners();
    }

    /**
     * Reloads, then selects the row for the message at pos counted from the start of messages.
     * Example: 30 messages and pos 5 select row 24; pos -1 (no extra) selects row 29, the last.
     */
    public void scrollToPosition(int pos)
    {
        reloadMessages();
        logger.error("postion:"+pos);
        messageList.setSelection((pos >-1)?messages.size() - pos - 1:messages.size() - 1);
    }

    /**
     * Clears and refills the same list instance the adapter holds, then notifies it; replacing the
     * list object would leave the adapter showing stale data.
     */
    public void reloadMessages() {
        messages.clear();
        messages.addAll(composeMode.getMessages());
        messageAdapter.notifyDataSetChanged();
    }

    public void reloadAndScrollToEnd() {
        reloadMessages();
        messageList.setSelection(messages.size() - 1);
    }

    /**
     * Needs messageAdapter from initViews. The player module is attached to the adapter and its
     * listener is set to the VoicePlayer.
     */
    void initModules() {
        voicePlayerModule = new VoicePlayerModule(this, handler);
        messageAdapter.setAudioPlayer(voicePlayerModule);
        voicePlayer = new VoicePlayer(this);
        speakerModeBar = findViewById(R.id.speaker_mode_bar);
        speakerModeBar.bringToFront();
        findViewById(R.id.speaker_mode_bar_x_icon).setOnClickListener(this);
        coverView = findViewById(R.id.cover_view);
        voicePlayerModule.setListener(voicePlayer);
    }
    
    /**
     * A non-OK result only toasts the intent's "reason" extra, if an intent came back. super and
     * resultCallback run only on the OK path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult requestCode" + requestCode + "resultCode" + resultCode);
        if (resultCode != RESULT_OK) {
            if (data != null)
                SSMSApplication.showToast(data.getStringExtra("reason"));
        } else {
            if (requestCode == 0) {
                // The type extra, default 1, indexes MessageType.values(), so it must match the
                // enum order.
                int type = data.getIntExtra("type", 1);
                String path = data.getStringExtra("filename");
                sendMediaFile(MessageType.values()[type], path);
            } else if (requestCode == 1) {
                String address = data.getStringExtra("address");
                receiverView.setText(address);
                inputText.requestFocus();
            } else if (requestCode == 2) {
                ConversationItem contact = (ConversationItem) data
                        .getSerializableExtra("contact");
                composeMode.sendContact(contact);
            } else if (requestCode == 3) {
                composeMode.sendNote(data.getStringExtra("title"),
                        data.getStringExtra("path"));
            } else if (requestCode == 4) {
                composeMode.sendMedia(
                        MessageType.FILE, "",
                        data.getStringExtra("path"), 0, false);
            } else if (requestCode == 5) {
                composeMode.sendForwardMessages((ArrayList)data.getSerializableExtra("forward_message"));
            }

            super.onActivityResult(requestCode, resultCode, data);

            if (resultCallback != null)
            {
                resultCallback.onResult();
            }
        }
    }

    /**
     * A video with Wi-Fi switched off first asks for confirmation, and the send happens in
     * SendTypedMessageListener. Everything else is sent at once with an empty body and 0 duration.
     */
    private void sendMediaFile(MessageType type, String path) {
        logger.debug("file size" + new File(path).length());
        if (type == MessageType.VIDEO
                && !((WifiManager) getSystemService(WIFI_SERVICE)).isWifiEnabled()) {
            DialogHelper.showCancelableDialog(
                getString(R.string.notice),
                getString(R.string.file_too_large_wifi_recommendation),
                getString(R.string.send),
                new SendTypedMessageListener(this, type, path),
                this);
        } else {
            composeMode.sendMedia(type, "", path, 0, false);
        }
    }

    /**
     * Binds through the application context with an explicit package. Any exception is only
     * printed, so a failed bind leaves sipService unset.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            getApplicationContext().bindService(
                    new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName()), this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the extension grid first, then the smiley panel, and only then leaves the
        // screen.
        if (this.extensionGrid.getVisibility() == View.VISIBLE) {
            this.extensionGrid.setVisibility(View.GONE);
            return;
        }
        if (this.smileyContainer.getVisibility() == View.VISIBLE) {
            this.smileyContainer.setVisibility(View.GONE);
            return;
        }
        exitCompose();
    }

    /**
     * Routes every click registered to this activity. The ids cover security levels, mode toggles,
     * panels, the multi-select bar and the speaker bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pick_contact: {
            Intent i = new Intent(this, PickContactsActivity.class);
            i.putExtra("mode", 0);
            startActivityForResult(i, 1);
            break;
        }

        case R.id.security_menu_help_iv: {
            dismissSecurityMenu();
            startActivity(new Intent(this, SecurityHelpActivity.class));
            break;
        }

        case R.id.security_menu_level1_ll: {
            dismissSecurityMenu();
            applySecurity(SendTiming.LEVEL_NORMAL, 0);
            break;
        }

        case R.id.security_menu_level2_ll: {
            dismissSecurityMenu();
            applySecurity(SendTiming.LEVEL_PROTECTED, 0);
            break;
        }

        case R.id.security_menu_level3_ll: {
            dismissSecurityMenu();
            // Choosing the timed level with no timer set defaults it to 5 before storing. A time
            // already chosen is kept.
            if (time == 0) {
                time = 5;
            }
            applySecurity(SendTiming.LEVEL_TIMING, time);
            break;
        }

        // The settings icon stores the timed level with timer 0 and leaves the security menu open
        // while the time list is toggled.
        case R.id.security_menu_level3_set_iv: {
            applySecurity(SendTiming.LEVEL_TIMING, 0);
            showSecurityTimeMenu();
            break;
        }

        case R.id.security_menu_level4_ll: {
            dismissSecurityMenu();
            applySecurity(SendTiming.LEVEL_TIMELY, 0);
            break;
        }

        case R.id.enter_voice_mode_icon: {
            showVoiceMode();
            break;
        }

        case R.id.enter_type_mode_icon: {
            showTextMode();
            break;
        }

        // Opening the security menu closes the other panels and hides the keyboard. It always
        // starts on the level tab, because help is hidden and the level view shown first.
        case R.id.security_iv: {
            extensionGrid.setVisibility(View.GONE);
            smileyContainer.setVisibility(View.GONE);
            
            helpLayout.setVisibility(View.GONE);
            securityMenuWvLayout.setVisibility(View.VISIBLE);

            if (securityMenuLayout.getVisibility() == View.VISIBLE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, 0);
                securityMenuLayout.setVisibility(View.GONE);
            } else {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                inputText.getWindowToken(), 0);
                securityMenuLayout.setVisibility(View.VISIBLE);
            }
            handler.post(new ScrollToBottomRunnable(this));
            break;
        }

        case R.id.mx_compose_bottom_smiley_btn: {
            toggleSmileyPanel();
            break;
        }
        case R.id.compose_send_button:{
            sendInputText();
            break;
        }
        // 快捷菜单
        case R.id.popmenu:
            
            // The pop-menu button closes the security menu. If either the extension grid or the
            // smiley panel is open it closes both and shows the keyboard; otherwise it hides the
            // keyboard and opens the grid.
            securityMenuLayout.setVisibility(View.GONE);

            // 表情与快捷菜单同时处理
            if (extensionGrid.getVisibility() == View.VISIBLE
                    || smileyContainer.getVisibility() == View.VISIBLE) {
                extensionGrid.setVisibility(View.GONE);
                smileyContainer.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputText, 0);
            } else {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                inputText.getWindowToken(), 0);
                extensionGrid.setVisibility(View.VISIBLE);
            }
            break;

        case R.id.compose_bottom_more_forward_btn: {
            forwardSelected();
            break;
        }

        case R.id.compose_bottom_more_save_btn: {
            saveSelected();
            break;
        }

        case R.id.compose_bottom_more_upload_btn: {
            uploadSelected();
            break;
        }

        case R.id.compose_bottom_more_delete_btn: {
            deleteSelected();
            break;
        }

        case R.id.mx_compose_contact_btn_left_btn: {
            onBackPressed();
            break;
        }

        // The two tabs swap colour and visibility only when the other tab is the active one, so
        // tapping the active tab does nothing.
        case R.id.mx_compose_security_level_tv:
            
            if (helpLayout.getVisibility() == View.VISIBLE) {
                helpText.setTextColor(Color.rgb(140, 140, 140));
                levelText.setTextColor(Color.BLACK);
                
                helpLayout.setVisibility(View.GONE);
                securityMenuWvLayout.setVisibility(View.VISIBLE);
            } 
            break;
        
        case R.id.mx_compose_security_help_tv:
            
            if (helpLayout.getVisibility() == View.GONE) {
                
                helpText.setTextColor(Color.BLACK);
                levelText.setTextColor(Color.rgb(140, 140, 140));
                
                helpLayout.setVisibility(View.VISIBLE);
                securityMenuWvLayout.setVisibility(View.GONE);
            }     
            break;
        
        case R.id.speaker_mode_bar_x_icon: {
            speakerModeBar.setVisibility(View.GONE);
        }
        }

    }

    /**
     * The setup order matters. Listeners come first, then views, then the mode, which needs the
     * views, then recording and the initial scroll, which need the mode, then player modules and
     * the background fetch.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts StrictMode's checks on this thread, so disk or network work done on the
        // main thread is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        setContentView(R.layout.mx_compose_message);

        messageManager = SMMSManager.instance.getConfigStore();
        messageManager.addHandler(handler);
        cloudManager = new CloudManager();
        cloudManager.addListener(handler);
        SMMSManager.instance.getHttpClient().addListener(this);

        // Page size 20 is set before any mode loads its messages.
        Message2.setPageSize(20);

        initViews();

        // Starts in ONLINE_CUSTOMER_SERVICE with an empty address, using the level and time
        // defaults.
        composeMode = ComposeModeFactory.createMode(
            ComposeModeType.ONLINE_CUSTOMER_SERVICE, "", this,
                simSlot, isGroup, level, time);
        composeMode.setListener(this);
        recordModule = new RecordModule(getIntent().getStringExtra("address"), handler, this, isGroup);
        recordModule.setCallback(new AddressBridge(this));
        scrollToPosition(getIntent().getIntExtra(SearchComposeMode.POSITION_KEY, -1));
        
        initModules();
        startBackgroundTask();
    }

    /**
     * Undoes onCreate's registrations and stops all HTTP jobs. It then settles pending deletes and
     * frees the background bitmap.
     */
    @Override
    protected void onDestroy() {
        messageManager.removeHandler(handler);
        cloudManager.removeListener(handler);
        SMMSManager.instance.getHttpClient().removeListener(this);
        SMMSManager.instance.getHttpClient().stopAll();

        recordModule.handleRecordEnd(composeMode.getAddress());
        cacheMap.clear();

        // Delete statuses advance one step per destroy: 4 becomes 3 in storage, and a 3 is
        // deleted. Example: a message at 4 is stored as 3 now and removed the next time this
        // screen is destroyed.
        for (Iterator iterator = messages.iterator(); iterator.hasNext();) {
            Message2 message = (Message2) iterator.next();
            if (message.getDeleteStatus() == 4) {
                Message2.updateDeleteStatusById(message.getMessageId(), 3);
            } else if (message.getDeleteStatus() == 3) {
                Message2.deleteByIdAndReturnBody(message.getMessageId());
            }
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
        }

        if (voicePlayerModule != null) {
            voicePlayerModule.reset();
        }
        super.onDestroy();
    }

    /**
     * Pairs with the bind in onAttachedToWindow. An unbind failure, such as after a failed bind,
     * is only printed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getApplicationContext().unbindService(this.serviceConnection);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The row index is mapped back to the reversed list. Example: with 10 messages, row 0 is
     * element 9.
     */
    @Override
    public void onItemClick(AdapterView adpView, View view, int index, long rowId) {
        final Message2 msg = (Message2) messages.get(messages.size() - 1
                - index);

        if (!selectMode) {
            // Outside select mode only an outgoing message with status 4 reacts, by offering a
            // resend. In select mode every row toggles both its flag and its checkbox.
            if (msg.isOutgoing() && msg.getStatus() == 4) {
                DialogHelper.showCancelableDialog(
                    getString(R.string.resend),
                    getString(R.string.resend_sms),
                    getString(R.string.confirm),
                    new ResendClickListener(this, msg),
                    this);
            }
        } else {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.mx_compose_bubble_cb);

            if (msg.isSelected()) {
                msg.setSelected(false);
                checkBox.setChecked(false);
            } else {
                msg.setSelected(true);
                checkBox.setChecked(true);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView adpView, View view, int index, long id) {
        // System messages get no menu. Returning false for them leaves the click to other
        // handlers.
        if (!selectMode) {
            final Message2 msg = (Message2) messages.get(messages.size() - 1 - index);

            if (msg.getType() == MessageType.SYS_MESSAGE) {
                return false;
            }

            String[] actions;

            // An address with more than one ";"-separated part is treated like a group and gets
            // the secondary menu items.
            if (isGroup || msg.getAddress().split(";").length > 1) {
                actions = msg.getSecondaryMenuItems(); // 群发or群消息
            } else {
                actions = msg.getMenuItems();
            }

            String title = isGroup ? GroupManager.getGroupTitle(composeMode.getAddress())
                    : ContactUtils2.getMassName(composeMode.getAddress());

            DialogHelper.showItemsDialog(title, actions, new MessageActionListener(this, actions, msg), this);
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the bottom bar for the address and hands it the unsent text and element 0 of
     * messages, or null when there are none, then closes the pop menu.
     */
    @Override
    protected void onPause() {
        super.onPause();
        logger.debug("onPause");

        composeMode.setBottomBar(
                ComposeBottomBar.createBottomBar(
                        composeMode.getAddress(), level, time, simSlot));
        composeMode.updateBottomBar(inputText.getText().toString(),
                messages.isEmpty() ? null : (Message2) messages.get(0));

        dismissPopMenu();
    }

    /**
     * Marks this address as current and reloads. A group conversation whose group no longer exists
     * and that has no messages closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        messageManager.setCurrentAddress(composeMode.getAddress());
        composeMode.updateTitleBar();
        reloadMessages();

        // All three conditions are needed, so a deleted group that still has messages stays open.
        if (isGroup && GroupManager.findGroup(composeMode.getAddress()) == null
                && messages.size() < 1) {
            exitCompose();
        }
    }

    /**
     * Marks the conversation read. It then loads a background from the path stored by
     * ConversationStore.getDraftByAddress; an empty path or missing file falls back to the default
     * drawable.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConversationStore.markRead(composeMode.getAddress(), true);

        String bgPath = ConversationStore.getDraftByAddress(composeMode.getAddress());

        if (!StringUtils.isEmpty(bgPath) && FileUtils.isFileExists(bgPath)) {
            backgroundBitmap = BitmapUtils.loadBitmap(bgPath);
            findViewById(R.id.compose_container).setBackground(
                    new BitmapDrawable(backgroundBitmap));
        } else {
            findViewById(R.id.compose_container).setBackgroundResource(
                    R.drawable.mx_compose_bg);
        }

    }

    /**
     * Clears the current address set in onResume and ends any recording for the address before the
     * activity stops.
     */
    @Override
    protected void onStop() {
        logger.error("onStop");
        messageManager.resetCurrentAddress();
        recordModule.handleRecordEnd(composeMode.getAddress());

        super.onStop();
    }
}
