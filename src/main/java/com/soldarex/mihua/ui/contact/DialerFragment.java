/*
 * Dial-pad screen: each pad key goes through onDialKey, which vibrates, may play a short tone, and
 * feeds the key into the digits field. Every text change filters the matched-contacts list and
 * updates isChangliaoUser from the subscriber table. The dial button calls through the SIP service
 * bound in onAttach, or refills the last outgoing number when the field is empty. toneGenerator
 * and timer are shared with a timer thread under toneLock; they are created in onStart and
 * released in onStop. contactsLoaded is guarded by contactLock and reset in onDestroyView, so each
 * new view builds its own adapter.
 */
package com.soldarex.mihua.ui.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.models.ChangliaoSubscriber;
import com.soldarex.changliao.phone.ui.animition.Flip3dAnimation;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.CallUtils;
import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.util.WeiboSupportChecker;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.contacts.ContactManager;
import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Timer;

public class DialerFragment extends Fragment implements 
TextWatcher, View.OnClickListener, View.OnLongClickListener, DialKeyListener {
	
	private DialPad dialPad;
	
	ContactManager contactManager;
	
	
	ArrayList contactList;
	private ImageButton dialButton;
	

	
	/**
	 * Read once in onStart; silent or vibrate mode suppresses tones, but key vibration still
	 * happens.
	 */
	private int ringerMode;
	
	ImageButton encryptionButton;
	
	/**
	 * Null before onStart, after onStop, or when construction failed; read it only under toneLock
	 * and after a null check.
	 */
	ToneGenerator toneGenerator;
	
	/**
	 * Runs DialerToneStopTask on its own thread; it is set together with the generator, so a
	 * non-null generator implies a non-null timer.
	 */
	private Timer timer;
	private DigitsEditText digitsEditText;
	private ImageButton deleteButton;
	
	/**
	 * Set by SipServiceConnection once the bind completes; it stays null until then.
	 */
	ISipService sipService;
	private ListView contactListView;
	private ContactListAdapter contactAdapter;
	
	/**
	 * Guards toneGenerator and timer between the UI thread and the timer thread running the stop
	 * tasks.
	 */
	Object toneLock = new Object();
	private Vibrator vibrator;
	
	/**
	 * When false, onStart creates neither timer nor generator, so keys only vibrate.
	 */
	private boolean playTones = true;
	private boolean isChangliaoUser = false;

	
	Object contactLock = new Object();
	boolean contactsLoaded = false;
	
	/**
	 * Registered with contactManager in onCreateView and removed in onDestroyView; it receives the
	 * notice that contacts have loaded.
	 */
	Handler handler = new DialerHandler(this);
	
	/**
	 * Builds the adapter once per view; after that, contactsLoaded makes repeat calls no-ops. Both callers
	 * hold contactLock.
	 */
	final void loadContacts(){
		if (!contactsLoaded){
			contactsLoaded = true;
			contactList = contactManager.getContactList();
			// contactGroups becomes the adapter's match list, and this fragment the row click
			// listener, so contact taps arrive in onClick.
			contactAdapter = new ContactListAdapter(getActivity(), R.layout.contact_item, contactList, handler, contactGroups,this);
			contactListView.setAdapter(contactAdapter);
			
			contactListView.setFadingEdgeLength(0);
		}
		
	}
	
	private void playKeyTone(int tone){
		boolean shouldPlayTone = ringerMode != AudioManager.RINGER_MODE_SILENT
				&& ringerMode != AudioManager.RINGER_MODE_VIBRATE;
		// Vibration comes before the ringer check, so a 30 ms buzz happens even in silent mode.
		vibrator.vibrate(30);
		if (!shouldPlayTone) {
			return;
		}
		synchronized (toneLock) {
			if (toneGenerator == null) {
				return;
			}
			toneGenerator.startTone(tone);
			// The stop task runs 50 ms later on the timer thread and takes toneLock, so each key
			// press gives a short beep, not a held tone.
			timer.schedule(new DialerToneStopTask(this), 50L);
		}
	}
	
	
	private void bindViews(View view){
		
		contactListView = (ListView) view.findViewById(R.id.dialer_match_contact_list);
		

		dialPad = (DialPad) view.findViewById(R.id.dial_pad);
		dialPad.setOnDialKeyListener(this);
		
		deleteButton = (ImageButton) view.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		
		dialButton = (ImageButton) view.findViewById(R.id.dial);
		dialButton.setOnClickListener(this);
		
		encryptionButton = (ImageButton) view.findViewById(R.id.encryption_level);
		encryptionButton.setOnClickListener(this);
		
		View button0 = view.findViewById(R.id.button_0);
		button0.setOnLongClickListener(this);
		
		digitsEditText = (DigitsEditText) view.findViewById(R.id.digits);
		digitsEditText.setOnEditorActionListener(editorActionListener);
		digitsEditText.setOnClickListener(this);
		// DialerKeyListener limits typed input to dialable characters.
		digitsEditText.setKeyListener(DialerKeyListener.getInstance());
		digitsEditText.addTextChangedListener(this);
		digitsEditText.setCursorVisible(false);
		// Called once by hand so the delete button and cursor match the initial (empty) text;
		// contactAdapter is still null here, so no filtering runs.
		afterTextChanged(digitsEditText.getEditableText());
	
	}
	
	private void dialContact(ConversationItem contact){
		if(contact.isStarred()){
			CallsUtils.makeCall(getActivity(), sipService, contact.getAddress());
		}else{
			// Not yet a secure-call user: ask whether to place a normal phone call
			DialogHelper.showCancelableDialog("确认", "该联系人还不是密话用户，是否通过普通电话呼叫？", "确认", 
					new DialConfirmListener(this,contact), 
					getActivity());
		}
	}
	
	/**
	 * The flag is flipped first and flipped back on failure: going from software to hardware
	 * without a detected card leaves it false, shows a toast and skips the animation. Switching
	 * back to software always animates.
	 */
	private synchronized void toggleEncryption() {
		hardwareEncryption = !hardwareEncryption;
		if(hardwareEncryption){
			if(WeiboSupportChecker.isWeiboSupported()){
				animateEncryptionToggle();
			}
			else{
				hardwareEncryption = !hardwareEncryption;
				Toast.makeText(getActivity(), "未检测到加密卡，无法切换到硬件加密方式", Toast.LENGTH_SHORT).show();
			}
		}else{
			animateEncryptionToggle();
		}
	}
	
    private void sendKeyPress(int keyCode) {
        // A synthetic ACTION_DOWN goes through the field's key listener, so digits and deletes act
        // at the cursor just as hardware keys would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        digitsEditText.onKeyDown(keyCode, event);
    }
    
    private void animateEncryptionToggle() {
    	int[] imageView_pos = new int[2];
		encryptionButton.getLocationOnScreen(imageView_pos); // 获取控件在屏幕中的位置
		Log.d("DialerFragment", "x:"+imageView_pos[0] +" y:"+imageView_pos[1]);
		// 计算出控件的中心点
		int width = encryptionButton.getWidth() / 2;
		int height = encryptionButton.getHeight() / 2;
    	
		// The same button is passed as both views, and the half-width and half-height act as the
		// flip centre; hardwareEncryption already holds the new state when read here.
		Animation rotation = new Flip3dAnimation(encryptionButton,encryptionButton, width, height, hardwareEncryption);
		rotation.setAnimationListener(new ShieldToggleListener(this));
		encryptionButton.startAnimation(rotation);
    }

    /**
     * 删除当前的数字
     */
    private void deleteDigit() {
        
    	sendKeyPress(KeyEvent.KEYCODE_DEL);
    }
    
    
    final void dialDigits() {
		// The field text is sent as typed; before the service connects, sipService is null.
		CallsUtils.makeCall(getActivity(), sipService, digitsEditText.getText().toString());
	}
    
    /**
     * 呼出上次拨号的号码到拨号盘中
     */
    private void fillFromLastCall(){
		ContentResolver cr1 = getActivity().getContentResolver();
		// Outgoing calls sorted newest first, so the first row is the most recent outgoing number;
		// with no rows, the field is left unchanged.
		Cursor cursor = cr1.query(SipManager.CALLLOG_URI, null, "type = " + CallLog.Calls.OUTGOING_TYPE, null, "date desc");
		if (cursor.moveToFirst())
		{
			String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
			// Setting the text fires afterTextChanged, so the match filter and subscriber lookup
			// run on the refilled number.
			digitsEditText.setText(CallUtils.getCallPhone(number));
		}
		cursor.close();
	}
    
    final void reloadContacts(){
    	// Unlike loadContacts, this ignores contactsLoaded and always builds a fresh adapter from
    	// the current contact list.
    	contactList = contactManager.getContactList();
    	contactAdapter = new ContactListAdapter(getActivity(), R.layout.contact_item, contactList, handler, contactGroups,this);
    	contactListView.setAdapter(contactAdapter);
    }
	@Override
	public void onDialKey(int keycode, int tone) {
		playKeyTone(tone);
		sendKeyPress(keycode);
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		boolean digitsEntered = digitsEditText.length() != 0;
		deleteButton.setEnabled(digitsEntered);
		digitsEditText.setCursorVisible(digitsEntered);
		// Spaces are stripped before the length test: a 13-character entry with two spaces becomes
		// 11 characters and triggers the subscriber lookup.
		String number = digitsEntered ? s.toString().replace(" ", "") : "";
		int numberLength = number.length();
		if(numberLength == 11){
			ContentResolver cr1 = getActivity().getContentResolver();
			Cursor cursor = cr1.query(ChangliaoSubscriber.CHANGLIAO_SUBSCRIBER_URI, null, "subscriber = ?", new String[] { number }, null);
			if (cursor.moveToFirst()){
				int isnotchangliao = cursor.getInt(cursor.getColumnIndex("isnotchangliao"));
				// True only when the matching row has isnotchangliao equal to 0; when no row
				// matches, the previous value is kept.
				isChangliaoUser = (isnotchangliao == 0)?true:false;
			}
			cursor.close();
		}else{
			isChangliaoUser = false;
		}
		
		if(contactAdapter!=null)
		{
			// Filtering uses the raw text, spaces included; before contacts load, the adapter is
			// null and nothing is filtered.
			contactAdapter.getFilter().filter(s);
		}
	
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The explicit package keeps the bind within this app; the application context is used for
		// both bind and unbind, so they pair up across activity changes.
		Intent intent = new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(activity.getPackageName());
		try{
			activity.getApplicationContext()
			.bindService(intent, sipConnection, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
			// A failed bind is only logged, and sipService then stays null.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.delete:{
			deleteDigit();
			break;
		}
		case R.id.digits:{
			if (digitsEditText.length() != 0) {
				digitsEditText.setCursorVisible(true);
			}else{
				digitsEditText.setCursorVisible(false);
			}
			break;
		}
		case R.id.dial:{
			// An empty field makes the first press fill in the last outgoing number, and the next
			// press dials it.
			if(digitsEditText.getText().length() == 0){
				fillFromLastCall();
			}else{
				dialDigits();
			}
			break;
		}
		case R.id.mh_dialer_contact_pad:{
			// The tag was set by ContactListAdapter, so it is always the ConversationItem shown in
			// the tapped row.
			dialContact((ConversationItem)v.getTag());
			break;
		}
		case R.id.encryption_level:{
			toggleEncryption();
		    break;
		}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mh_dialer_dialer, container, false);
		bindViews(view);
		contactManager = SMMSManager.instance.getDataCache();
		// The handler is registered before the isLoaded check, so a load that finishes later still
		// reaches loadContacts through DialerHandler.
		contactManager.addHandler(handler);
		if(contactManager.isLoaded()){
			synchronized (contactLock) {
				loadContacts();
			}
			
		}

		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contactManager.removeHandler(handler);
		synchronized (contactLock) {
			// Cleared so the next onCreateView, which has a new list view, builds an adapter again
			// instead of skipping.
			contactsLoaded = false;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			getActivity().getApplicationContext().unbindService(sipConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
            case R.id.delete: {
                // A long press on delete clears every digit at once; setPressed(false) resets the
                // button's pressed look, which would otherwise stay on.
                digitsEditText.getEditableText().clear();
                deleteButton.setPressed(false);
                return true;
            }
            case R.id.button_0: {
                // A long press on 0 enters "+", which a short press cannot type.
                digitsEditText.append("+");
                return true;
            }
        }
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		ringerMode = audioManager.getRingerMode();
		
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		
		if(playTones){
			synchronized (toneLock) {
				if (timer == null) {
					timer = new Timer();
				}
				if (toneGenerator == null) {
					try {
						// Volume 30 on the 0 to 100 scale, on the music stream; volume keys are
						// pointed at that stream too. If construction throws, the generator stays
						// null, and keys then vibrate without a tone.
						toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 30);
						getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
					} catch (RuntimeException e) {
						toneGenerator = null;
					}
				}
			}
		}
		
		
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// The stop task takes the same lock, so one already running finishes before release;
		// cancel discards the pending tasks and purge removes them from the queue.
		synchronized (toneLock) {
			if (toneGenerator != null) {
				toneGenerator.release();
				toneGenerator = null;
			}
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	private ServiceConnection sipConnection = new SipServiceConnection(this);
	private TextView.OnEditorActionListener editorActionListener = new DialEditorActionListener(this);
	/**
	 * Passed to every ContactListAdapter as its match list; it starts empty.
	 */
	ArrayList  contactGroups = new ArrayList();
	/**
	 * Read by ShieldToggleListener to choose the shield icon and toast once the flip starts.
	 */
	boolean hardwareEncryption = false;
	
	
}
