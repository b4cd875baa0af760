/*
 * Runs a dial screen. A DialPad sends key codes to onDialKey, which vibrates, may play a tone, and
 * injects the key into digitsEditText. Each edit reruns afterTextChanged, which swaps between the
 * filtered starred-contact list and the full call log and looks up 11-digit numbers in the
 * subscriber table. Calls go through CallsUtils.makeCall with sipService, from the dial button, a
 * call log row or a contact. onStart builds the tone generator and timer and binds the SIP
 * service, and onStop undoes both, so tones play only between them.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;
import com.soldarex.changliao.phone.ui.animition.Flip3dAnimation;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.contact.ContactNewActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Timer;

public class Dialer2Activity extends BaseActivity implements TextWatcher,
        View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, DialKeyListener {

    /**
     * Static, so toggleDialer and setDialerVisible work without an instance, and the flag outlives
     * any one activity.
     */
    private static boolean dialerVisible = false;
    /**
     * Set by the latest initViews. onDestroy clears it only in the activity that owns it, so it
     * points at one live activity's dialer view or is null.
     */
    private static View dialerView = null;

    private DigitsEditText digitsEditText;
    private DialPad dialPad;
    private Button dialButton, hideDialpadButton, showDialpadButton;
    private ImageButton deleteButton, moreButton;
    private RelativeLayout dialpadLayout, callLogLayout;
    /**
     * Read in onStart. A ringer change made while the screen is showing is not seen until the next
     * onStart.
     */
    private int ringerMode;

    private Vibrator vibrator;

    private PopupWindow dialerPopMenu, callLogPopMenu;

    /**
     * Created in onStart and released in onStop. It is null when creation threw or the activity is
     * stopped, and every access holds toneLock.
     */
    ToneGenerator toneGenerator;
    Object toneLock = new Object();
    /**
     * A cancelled Timer cannot take new tasks, so onStop drops it and onStart makes a fresh one.
     */
    private Timer toneTimer;

    /**
     * Passed to every CallsUtils.makeCall call in this class.
     */
    ISipService sipService;

    /**
     * Id of the current SipProfile as a string. It stays null when no profile exists, which makes
     * clearCallLog a no-op.
     */
    private String accountId;

    private ListView contactList, callLogList, callLogListAll;

    private ContactListAdapter contactAdapter;
    private CallLogAdapter callLogAdapter;

    private boolean toneEnabled = true;

    /**
     * Set by afterTextChanged. It is true only when an 11-digit number has a subscriber row whose
     * isnotchangliao is 0.
     */
    private boolean changliaoFlag = false;

    ContactManager contactManager;
    ArrayList contacts;

    Object loadLock = new Object();
    /**
     * Makes loadContactList run once through ensureContactsLoaded. onCreate checks it while
     * holding loadLock.
     */
    boolean contactsLoaded = false;

    Handler handler = new Dialer2ActivityHandler(this);

    private ServiceConnection serviceConnection = new Dialer2ServiceConnection(
            this);

    private TextView.OnEditorActionListener editorActionListener = new DialerEditorActionListener(
            this);

    /**
     * The same list object is handed to ContactListAdapter, so both share it.
     */
    ArrayList selectedContacts = new ArrayList();

    /**
     * Vibrates for 30 ms on every key, but plays the tone only in normal ringer mode and only
     * while toneGenerator exists. The tone start and the scheduling of an ActivityToneStopTask 50
     * ms later both happen under toneLock, so onStop cannot release the generator between the null
     * check and startTone. Relies on onStart having set vibrator.
     */
    private void playTone(int tone) {
        int ringerMode = this.ringerMode;
        boolean silent = (ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE);
        vibrator.vibrate(30);

        if (!silent) {
            synchronized (toneLock) {
                if (toneGenerator == null) {
                    return;
                }

                ToneGenerator g = toneGenerator;
                g.startTone(tone);
                toneTimer.schedule(new ActivityToneStopTask(this), 50);
            }
        }
    }

    /**
     * Builds the popup once and reuses it, and a press while it shows closes it instead. The
     * position is absolute on screen: x is the padding_right dimension and y is the anchor's
     * screen top plus the padding_top dimension. For example, an anchor at y=200 with a 12 px
     * padding shows the menu at y=212.
     */
    private void showDialerMenu(View v) {
        if (dialerPopMenu == null) {
            View popView = getLayoutInflater().inflate(
                    R.layout.mh_dialer2_dialer_menu, null, false);
            TextView menuText = (TextView) popView
                    .findViewById(R.id.mh_dialer2_new_contact);
            menuText.setOnClickListener(this);

            dialerPopMenu = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dialerPopMenu.setOutsideTouchable(true);
            dialerPopMenu.setTouchable(true);
            // A background is set so outside touches can dismiss the window; older platforms
            // ignore setOutsideTouchable without one.
            dialerPopMenu.setBackgroundDrawable(new BitmapDrawable());
        }

        if (dialerPopMenu.isShowing()) {
            dismissDialerMenu();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            dialerPopMenu.showAtLocation(v, Gravity.LEFT | Gravity.TOP,
                    this.getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_right),
                    (location[1] + this.getResources().getDimensionPixelOffset(R.dimen.contact_pop_menu_padding_top)));
        }
    }

    /**
     * Starred contacts are called at once. Others get a cancelable confirmation dialog whose
     * DialContactClickListener carries the item.
     */
    private void callContact(ConversationItem conversationItem) {
        if (conversationItem.isStarred()) {
            CallsUtils.makeCall(this, sipService,
                    conversationItem.getAddress());
        } else {
            DialogHelper
                    .showCancelableDialog(
                            "确认",
                            "该联系人还不是密话用户，是否通过普通电话呼叫？",
                            "确认",
                            new DialContactClickListener(this,
                                    conversationItem), this);
        }
    }

    /**
     * Sets only the flag; unlike toggleDialer, it leaves dialerView's visibility as it is.
     */
    public static void setDialerVisible(boolean visible) {
        dialerVisible = visible;
    }

    /**
     * Flips the shared flag and the shared view, and returns the new state. The view is set by
     * initViews and cleared when its activity is destroyed; while it is unset only the flag flips.
     */
    public static boolean toggleDialer() {
        if (dialerVisible) {
            dialerVisible = false;
            if (dialerView != null) {
                dialerView.setVisibility(View.GONE);
            }
        } else {
            dialerVisible = true;
            if (dialerView != null) {
                dialerView.setVisibility(View.VISIBLE);
            }
        }
        return dialerVisible;
    }

    /**
     * Wires every control to this activity and loads the call log for the current SIP account.
     * Without a profile, the call log lists and callLogAdapter stay null, so later code must check
     * them, as afterTextChanged does. Must run after setContentView.
     */
    private void initViews() {
        dialpadLayout = (RelativeLayout) findViewById(R.id.mh_dialpad);
        callLogLayout = (RelativeLayout) findViewById(R.id.mh_call_log);
        contactList = (ListView) findViewById(R.id.mh_contact_list);

        // Hook up button presses to the appropriate event handler.

        dialPad = (DialPad) findViewById(R.id.dial_pad);
        dialPad.setOnDialKeyListener(this);
        deleteButton = (ImageButton) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);

        hideDialpadButton = (Button) findViewById(R.id.mh_dialpad_hide);
        hideDialpadButton.setOnClickListener(this);

        dialButton = (Button) findViewById(R.id.dial);
        dialButton.setOnClickListener(this);

        moreButton = (ImageButton) findViewById(R.id.mh_dialer_more);
        moreButton.setOnClickListener(this);

        findViewById(R.id.button_0).setOnLongClickListener(this);

        digitsEditText = (DigitsEditText) findViewById(R.id.digits);
        digitsEditText.setOnEditorActionListener(editorActionListener);

        digitsEditText.setOnClickListener(this);
        digitsEditText.setKeyListener(DialerKeyListener.getInstance());
        digitsEditText.addTextChangedListener(this);
        digitsEditText.setCursorVisible(false);

        showDialpadButton = (Button) findViewById(R.id.mh_dialpad_show);
        showDialpadButton.setOnClickListener(this);

        SipProfile account = SipProfile.getCurrentProfile(this, SMMSManager.instance.getAccountStore().getAccountName());
        if (account != null) {
            Log.d("Dialer2Activity", "account.id: " + account.id);
            accountId = String.valueOf(account.id);
            // managedQuery ties the cursor to this activity's lifecycle. Rows are limited to this
            // account and ordered newest first.
            Cursor c = managedQuery(com.soldarex.changliao.phone.api.SipManager.CALLLOG_URI,
                    null, "account_id=?", new String[]{accountId}, "date desc");
            callLogList = (ListView) findViewById(R.id.mh_call_log_list);
            callLogList.setOnItemClickListener(this);
            callLogList.setOnItemLongClickListener(this);
            callLogAdapter = new CallLogAdapter(this, c);
            callLogList.setAdapter(callLogAdapter);
            // Both lists share one adapter and cursor. This list gets no long-click listener, so
            // only the short list offers the delete menu.
            callLogListAll = (ListView) findViewById(R.id.mh_call_log_list_all2);
            callLogListAll.setOnItemClickListener(this);
            callLogListAll.setAdapter(callLogAdapter);
        }

        // Runs the text logic once on the initial text, so the delete button, cursor and list
        // visibility start in a matching state. contactAdapter is still null here, so no filtering
        // happens yet.
        afterTextChanged(digitsEditText.getEditableText());

        // Overwrites the static reference with this activity's view, so toggleDialer drives the
        // newest instance.
        dialerView = findViewById(R.id.mh_dialer_dialer);
        dialerView.setVisibility(View.VISIBLE);
    }

    /**
     * Feeds a synthetic ACTION_DOWN to the edit text, so its DialerKeyListener inserts or deletes
     * at the cursor as for a hardware key. No ACTION_UP is sent.
     */
    private void pressKey(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digitsEditText.onKeyDown(keyCode, event);
    }

    /**
     * Pivots the flip at the call log layout's current centre, for example 240,400 for a 480x800
     * layout. The parent must be a LinearLayout or the cast throws.
     */
    private void flipToDialpad() {
        int w = callLogLayout.getWidth() / 2;
        int h = callLogLayout.getHeight() / 2;
        Flip3dAnimation animation = new Flip3dAnimation(callLogLayout, dialpadLayout, w, h, true);
        ((LinearLayout) callLogLayout.getParent()).startAnimation(animation);
    }

    /**
     * Mirror of flipToDialpad, pivoting at the dial pad layout's centre.
     */
    private void flipToCallLog() {
        int w = dialpadLayout.getWidth() / 2;
        int h = dialpadLayout.getHeight() / 2;
        Flip3dAnimation animation = new Flip3dAnimation(dialpadLayout, callLogLayout, w, h, true);
        ((LinearLayout) dialpadLayout.getParent()).startAnimation(animation);
    }

    /**
     * The flag is set before loading, so a repeated call does nothing.
     */
    final void ensureContactsLoaded() {

        if (!contactsLoaded) {
            contactsLoaded = true;
            loadContactList();
        }
    }

    private void deleteDigit() {
        pressKey(KeyEvent.KEYCODE_DEL);
    }

    /**
     * Empty input is only logged. Otherwise the digits are cleared before the call is placed, so
     * they are gone even when makeCall returns false and the failure toast shows.
     */
    final void dialNumber() {
        String number = digitsEditText.getText().toString();

        if (TextUtils.isEmpty(number)) {
            Log.d("Dialer2Activity", "callee is empty, drop it");

        } else {
            digitsEditText.getText().clear();
            boolean isMedia = CallsUtils.makeCall(this, sipService, number);
            if (!isMedia) {
                Toast.makeText(this, "呼叫失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void dismissCallLogMenu() {
        if (callLogPopMenu != null && callLogPopMenu.isShowing()) {
            Log.d("Dialer2Activity", "callLogPopMenu dismiss");
            callLogPopMenu.dismiss();
        }
    }

    private void dismissDialerMenu() {
        if (dialerPopMenu != null && dialerPopMenu.isShowing()) {
            Log.d("Dialer2Activity", "dialerPopMenu dismiss");
            dialerPopMenu.dismiss();
        }
    }

    /**
     * Hands the typed text, spaces included, to ContactNewActivity under key_contact_number.
     */
    private void openNewContact() {
        Intent intent = new Intent(this, ContactNewActivity.class);
        intent.putExtra("key_contact_number", digitsEditText
                .getText().toString());
        startActivity(intent);
    }

    /**
     * Only opens the dialog; its confirm action goes to a DismissDialogListener bound to this
     * activity.
     */
    private void confirmClearCallLog() {
        DialogHelper.showCancelableDialog(this.getString(R.string.confirm),
                this.getString(R.string.mh_confirm_to_clear_all_call_log),
                this.getString(R.string.ok), new DismissDialogListener(this),
                this);
    }

    /**
     * Deletes only this account's call log rows; with no accountId, nothing is touched.
     */
    final void clearCallLog() {
        if (!TextUtils.isEmpty(accountId)) {
            getContentResolver().delete(
                    com.soldarex.changliao.phone.api.SipManager.CALLLOG_URI, "account_id=?",
                    new String[]{accountId});
        }
    }

    /**
     * Keeps only the starred items of the cache's list for the adapter, casting every element to
     * ConversationItem. Each call replaces the earlier adapter. It sets the adapter on
     * contactList, so it must run on the UI thread.
     */
    final void loadContactList() {
        contacts = contactManager.getContactList();

        ArrayList starredList = new ArrayList();

        for (Object o : contacts) {
            ConversationItem item = (ConversationItem) o;
            if (item.isStarred()) {
                starredList.add(item);
            }
        }

        contactAdapter = new ContactListAdapter(this,
                R.layout.contact_item, starredList, handler,
                selectedContacts, this);

        contactList.setAdapter(contactAdapter);

        contactList.setFadingEdgeLength(0);

    }

    /**
     * Tone and vibration come before the key is inserted.
     */
    @Override
    public void onDialKey(int keyCode, int toneType) {
        playTone(toneType);

        pressKey(keyCode);
    }

    /**
     * Also called directly from initViews. When digits appear, it shows the contact list and hides
     * the full call log, and it does the reverse when the digits are cleared. Each branch runs
     * only on that change, so a list left INVISIBLE is not touched.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean notEmpty = digitsEditText.length() != 0;
        deleteButton.setEnabled(notEmpty);
        digitsEditText.setCursorVisible(notEmpty);

        int visibility = contactList.getVisibility();
        if (visibility == View.GONE && notEmpty) {
            contactList.setVisibility(View.VISIBLE);
            if (callLogListAll != null) {
                callLogListAll.setVisibility(View.GONE);
            }
        } else if (visibility == View.VISIBLE && !notEmpty) {
            contactList.setVisibility(View.GONE);
            if (callLogListAll != null) {
                callLogListAll.setVisibility(View.VISIBLE);
            }
        }

        String digit = "";
        if (notEmpty) {
            // Spaces are removed before the length check. For example, 123 4567 8901 becomes
            // 12345678901, which has 11 characters and triggers the subscriber lookup.
            digit = s.toString().replace(" ", "");
        }

        if (digit.length() == 11) {
            Cursor subscriber = getContentResolver().query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI, null, "subscriber = ?", new String[]{digit}, null);
            // When no row matches, changliaoFlag keeps its previous value.
            if (subscriber.moveToFirst()) {
                changliaoFlag = subscriber.getInt(subscriber.getColumnIndex("isnotchangliao")) != 0 ? false : true;
            }
            subscriber.close();
        } else {
            changliaoFlag = false;
        }
        if (contactAdapter != null) {
            // The filter gets the raw text with its spaces.
            contactAdapter.getFilter().filter(s);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * finishAll comes from BaseActivity and runs after the normal back handling.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finishAll();
    }

    public void onClick(final View v) {
        // BaseActivity sees every click first; the cases below handle only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.mh_dialer2_clear_call_log: {
                dismissCallLogMenu();
                confirmClearCallLog();
                break;
            }

            case R.id.mh_dialer2_new_contact: {
                dismissDialerMenu();
                openNewContact();
                break;
            }

            case R.id.digits: {
                if (digitsEditText.length() != 0) {
                    digitsEditText.setCursorVisible(true);
                } else {
                    digitsEditText.setCursorVisible(false);
                }

                break;
            }
            case R.id.delete: {
                deleteDigit();
                break;
            }
            case R.id.dial: {
                // dialNumber also rejects empty input, so this check just skips the call earlier.
                if (digitsEditText.getText().length() > 0) {
                    dialNumber();
                }
                break;
            }

            case R.id.mh_dialpad_show: {
                flipToDialpad();
                break;
            }

            case R.id.mh_dialer_more: {

                // The menu's only entry saves the typed number as a new contact, so it opens only
                // when there are digits.
                if (digitsEditText.getText().length() > 0) {
                    showDialerMenu(moreButton);
                }
                break;
            }
            case R.id.mh_dialpad_hide: {

                flipToCallLog();
                break;
            }

            case R.id.mh_dialer_contact_pad: {
                // The contact view's tag must be a ConversationItem.
                callContact((ConversationItem) v.getTag());
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mx_dialer);
        // initViews runs before contactManager is set. Its afterTextChanged call is safe because
        // contactAdapter is still null then.
        initViews();

        contactManager = SMMSManager.instance.getDataCache();
        // Registered here and removed in onDestroy.
        contactManager.addHandler(handler);

        // While the cache is not yet loaded, no contact adapter is set here.
        if (contactManager.isLoaded()) {
            synchronized (loadLock) {
                ensureContactsLoaded();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactManager.removeHandler(handler);
        // Only the owning activity clears the shared view, so destroying an older instance leaves
        // a newer one's view in place.
        if (dialerView != null && dialerView.getContext() == this) {
            dialerView = null;
        }
    }

    /**
     * The tag is the call log row's CallLogViewHolder; its phoneNumber is the number that gets
     * called.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        CallLogViewHolder holder = (CallLogViewHolder) v.getTag();

        CallsUtils.makeCall(this, sipService, holder.phoneNumber);
    }

    /**
     * Opens the menu for a long-pressed call log row. The row given to the delete listener is the
     * holder's call log _ID, not pos.
     */
    public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
        CallLogViewHolder holder = (CallLogViewHolder) v.getTag();

        // Takes the call log _ID from the holder, not the list position.
        int callLogPos = holder.callLogId;

        DialogHelper
                .showItemsDialogNoTitle(
                        this.getResources()
                                .getStringArray(
                                        R.array.mh_call_log_all_popup_menu),
                        new CallLogDeleteListener(this, callLogPos),
                        this);

        // Returning true consumes the long press, so no item click follows.
        return true;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.delete: {
                // A long press on delete clears all digits; setPressed(false) removes the pressed
                // look.
                digitsEditText.getEditableText().clear();
                deleteButton.setPressed(false);
                return true;
            }
            case R.id.button_0: {
                // Appends at the end of the text, not at the cursor.
                digitsEditText.append("+");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read on each start, so playTone follows the current silent or vibrate setting.
        ringerMode = ((AudioManager) getSystemService(AUDIO_SERVICE))
                .getRingerMode();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (toneEnabled) {
            synchronized (toneLock) {
                if (toneTimer == null) {
                    toneTimer = new Timer();
                }

                if (toneGenerator == null) {
                    try {
                        // Uses volume 30 on STREAM_MUSIC. The constructor throws RuntimeException
                        // when it cannot get a generator, which leaves toneGenerator null, so keys
                        // then only vibrate.
                        toneGenerator = new ToneGenerator(
                                AudioManager.STREAM_MUSIC, 30);

                        // Only use the ToneGenerator on this activity if we were
                        // able to initialize it
                        // correctly.
                        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    } catch (RuntimeException e) {
                        toneGenerator = null;
                    }
                }
            }
        }

        try {
            // The explicit package keeps the intent inside this app. Binding goes through the
            // application context, matching the unbind in onStop.
            Intent intent2 = new Intent(
                    "com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName());
            getApplicationContext().bindService(intent2, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("Dialer2Activity", "bindService failed: " + e.getMessage());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Released under toneLock, so playTone never starts a released generator. Nulling both
        // fields lets the next onStart recreate them.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
            if (toneTimer != null) {
                toneTimer.cancel();
                toneTimer.purge();
                toneTimer = null;
            }
        }

        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which this
            // catch absorbs.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
