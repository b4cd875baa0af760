/*
 * Dial screen that collects DialPad digits into a formatted text field, plays a short tone and
 * vibration per key, and places SIP calls through CallsUtils.makeCall. The service is bound when
 * the window attaches and unbound when it detaches; until onServiceConnected runs, the service
 * field is null and calls are refused. The tone generator and its stop timer live only between
 * onResume and onPause, guarded by toneGeneratorLock because StopToneTask runs on the timer
 * thread. Pressing dial with an empty field refills it from the call log instead of calling.
 */
package com.soldarex.changliao.phone.ui.dialer;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.ui.OfflineActivity;
import com.soldarex.changliao.phone.ui.Preference.MyDialog;
import com.soldarex.changliao.utils.CallUtils;
import com.renbevik.ssms.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialerActivity extends OfflineActivity implements TextWatcher, View.OnLongClickListener, OnDialKeyListener {
	
	/**
	 * Request code for the contact picker; onActivityResult ignores results with any other code.
	 */
	private final int RequestCode_pickContact=0;
	
	/** 按键音的时长（毫秒） */
	 private static final int TONE_LENGTH_MS = 150;
	 /**
	  * Relative volume passed to ToneGenerator, whose scale runs from 0 to 100.
	  */
	 private static final int TONE_RELATIVE_VOLUME = 80;
	 /**
	  * Tones use the music stream; onResume also points the volume keys at this stream.
	  */
	 private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_MUSIC;
	 ToneGenerator toneGenerator;
	 /**
	  * Guards toneGenerator and toneTimer, which the UI thread and the timer thread both touch.
	  */
	 Object toneGeneratorLock = new Object();
	 /**
	  * Snapshot taken in onResume; ringer changes while the screen stays resumed are not seen by
	  * playTone.
	  */
	 private int ringerMode;
	 private boolean useDialtone = true;
	 private Vibrator vibrator;
	 private Timer toneTimer;
	 
	TextView digits;
    private DialPad dialPad;
    private ImageButton deleteButton;
    private ImageButton dialButton;
    private ImageButton smsButton;
    
    ISipService service;
    /**
     * Cleared on every text change and read by the handler to choose its toast text.
     */
    boolean isValid=false;		
	/**
	 * Runs on toneTimer's thread TONE_LENGTH_MS after a tone starts; it rechecks for null under
	 * the lock because onPause may have released the generator in between.
	 */
	private class StopToneTask extends TimerTask {
        @Override
        public void run() {
            synchronized (toneGeneratorLock) {	
                if (toneGenerator != null) {
                    toneGenerator.stopTone();
                }
            }
        }

    }
    
    /**
     * True when mobile data is in any state but disconnected or Wi-Fi is in any state but
     * disabled, so connecting or enabling states also count.
     */
    private boolean checkNet()
	{
		TelephonyManager mgrTm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager mgrWm=(WifiManager)getSystemService(Context.WIFI_SERVICE);
		int tmState=mgrTm.getDataState();
		int wmState=mgrWm.getWifiState();
		return (tmState!=TelephonyManager.DATA_DISCONNECTED||wmState!=WifiManager.WIFI_STATE_DISABLED);
	}
    
    private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder in an ISipService proxy; onServiceDisconnected does nothing, so
			// this field keeps its last value.
			DialerActivity.this.service = ISipService.Stub.asInterface(service);
		}
	};
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        try{
        	// BIND_AUTO_CREATE starts the service if needed; the intent is restricted to this
        	// package, and any failure is printed, leaving the service null.
        	Intent serviceintent = new Intent("com.soldarex.mixintong.phone.service.SipService").setPackage(getPackageName());
			getApplicationContext().bindService(serviceintent, connection, Context.BIND_AUTO_CREATE);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
        try{
        	// Must unbind from the same application context used for binding; an exception, such
        	// as the connection never having been bound, is printed and ignored.
        	getApplicationContext().unbindService(connection);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
    /**
     * Runs at the end of onCreate, so it repeats the dialPad, delete and dial listeners set there.
     * It adds long-click handling for 0 and delete, the number formatter before this activity's
     * own watcher, and a closing afterTextChanged call to set the buttons' enabled state for the
     * initial text.
     */
    private void initButtons() {
    	dialPad.setOnDialKeyListener(this);
    	
    	deleteButton.setOnClickListener(this);
    	dialButton.setOnClickListener(this);
    	findViewById(R.id.button0).setOnLongClickListener(this);
    	findViewById(R.id.deleteButton).setOnLongClickListener(this);
    	PhoneNumberFormattingTextWatcher mFormatter=new PhoneNumberFormattingTextWatcher();
    	digits.addTextChangedListener(mFormatter);
    	digits.addTextChangedListener(this);
    	afterTextChanged(digits.getEditableText());
    }
    
    // 按键码 7 为数字 0
    private void keyPressed(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_STAR) {
            digits.append("*");
        } else if (keyCode == KeyEvent.KEYCODE_POUND) {
            digits.append("#");
        } else {
            // Every code other than star or pound is taken as a digit: keyCode 12 gives index 5,
            // the character '5'.
            digits.append(Character.toString(DialerKeyListener.CHARACTERS[keyCode-7]));
        }
    }
    
    /**
     * Item 0 opens the contacts insert screen prefilled with the current digits; item 1 opens a
     * contact picker whose result returns to onActivityResult.
     */
    private void newContact() {	
		new MyDialog(this).setItems(new String[]{"新建联系人","添加到现有联系人"}, new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0)
				{
					Intent addContact = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
					addContact.putExtra(ContactsContract.Intents.Insert.PHONE, digits.getText().toString());
					startActivity(addContact);
				}
				else if(which==1)
				{
					Intent addContact=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(addContact, RequestCode_pickContact);
				}
			}
		}).show();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a non-cancelled picker result continues: the chosen contact's URI is opened for
    	// editing with the current digits added as a phone extra.
    	if(resultCode==RESULT_CANCELED || requestCode!=RequestCode_pickContact)
    		return;
    	Uri uri=data.getData();
    	Intent addContact = new Intent(Intent.ACTION_EDIT,uri);
		addContact.putExtra(ContactsContract.Intents.Insert.PHONE, digits.getText().toString());
		startActivity(addContact);
    }
    
    private void placeCall() {
		// The field may hold formatting characters; spaces are stripped by makecall and again by
		// CallsUtils.makeCall, and other characters go into the SIP URI.
		makecall(digits.getText().toString(),true);
	}
	
	private void playTone(int tone) {
		final int VIRATE_TIME=30;
		boolean silent = ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE));
		// The 30 ms vibration happens in every ringer mode; only the tone depends on silent or
		// vibrate mode.
		vibrator.vibrate(VIRATE_TIME);
		
		if (!silent) {    
			synchronized (toneGeneratorLock) {
			// Null after onPause or when creation failed in onResume. toneTimer is non-null
			// whenever the generator is, because onResume creates the timer first and onPause
			// clears both under this lock.
			if (toneGenerator == null) {
				return;
			}
			toneGenerator.startTone(tone);
			toneTimer.schedule(new StopToneTask(), TONE_LENGTH_MS);
			}		
		}
	}
	
	
	
	private void reDial()
	{
		ContentResolver mResolver=getContentResolver();
		// Newest row of type 2 first by date; with no rows the field is left as it was, and the
		// cursor is closed either way.
		Cursor mCursor=mResolver.query(SipManager.CALLLOG_URI, null, "type = 2", null, "date desc");
		String number;
		String strDisplay=null;
		if(mCursor.moveToFirst())
		{
			int nIndex=mCursor.getColumnIndex("number");
			number=mCursor.getString(nIndex);
			// The stored number passes through CallUtils.getCallPhone before display, so the field
			// shows that method's result rather than the raw value.
			strDisplay=CallUtils.getCallPhone(number);
			digits.setText(strDisplay);
		}
		mCursor.close();	
	}
    
	public void makecall(String callee,boolean isLongCall)
	{
		//去掉callee中的空格
		callee=callee.replace(" ", "");
		// service is null until the binding connects, in which case CallsUtils.makeCall refuses
		// the call.
		CallsUtils.makeCall(this, service, callee);		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including those made by the formatter; delete and SMS are enabled
		// only for non-empty text, which keeps deleteCharAt in onClick within range.
		boolean notEmpty = digits.length() != 0;

		deleteButton.setEnabled(notEmpty);
		smsButton.setEnabled(notEmpty);
		isValid=false;
	}
	
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message triggers the toast; only isValid decides its text, and the message
			// itself is not read.
			showToast(isValid?"密信用户":"非密信用户");
		}
	};

	/**
	 * Returning true consumes the long press, so the short-click action of the same button does
	 * not also fire.
	 */
	@Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.deleteButton: {
                digits.getEditableText().clear();
                deleteButton.setPressed(false);
                return true;
            }
            case R.id.button0: {
                digits.append("+");
                return true;
            }
        }
        return false;
    }
    @Override
    public void onTrigger(int keyCode, int dialTone) {
    	// The tone starts before the character is appended; DialPad supplies the key code and tone
    	// from its digit map.
    	playTone(dialTone);
    	keyPressed(keyCode);
    }
    
	@Override
    public void onClick(View view) {
		// OfflineActivity's click handling runs before the dialer's own cases.
		super.onClick(view);
        switch (view.getId()) {
            case R.id.deleteButton: {
                StringBuilder digitBuffer=new StringBuilder(digits.getText());
                digits.setText(digitBuffer.deleteCharAt(digitBuffer.length()-1));
                break;
            }
            case R.id.dialButton: {
                // An empty field makes dial refill the last call-log number rather than place a
                // call; a second press then dials it.
                if(digits.getText().length()==0)
                	reDial();
                else		
                placeCall();
                break;
            }
            case R.id.smsButton:
            	newContact();
            	break;
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be looked up before initButtons, which uses dialPad, deleteButton,
		// dialButton, digits and, through afterTextChanged, smsButton.
		setContentView(R.layout.dial_activity);	
		
		digits = (TextView)findViewById(R.id.dial_activity_tv_dial);
		
		dialPad=(DialPad)findViewById(R.id.dial_activity_dialPad);
		dialPad.setOnDialKeyListener(this);
		
		deleteButton=(ImageButton)findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);
		dialButton=(ImageButton)findViewById(R.id.dialButton);
		dialButton.setOnClickListener(this);
		
		smsButton=(ImageButton)findViewById(R.id.smsButton);
		smsButton.setOnClickListener(this);
		initButtons();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    // A fresh ringer mode and vibrator are read on each resume for playTone.
	    ringerMode=audioManager.getRingerMode();
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    
	    if (useDialtone) {
		      synchronized (toneGeneratorLock) {
			        if (toneTimer == null) {
			        	toneTimer = new Timer();
			        }
			        if (toneGenerator == null) {
			            try {
			                toneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE, TONE_RELATIVE_VOLUME);
			                this.setVolumeControlStream(DIAL_TONE_STREAM_TYPE);
			            } catch (RuntimeException e) {
			        	   toneGenerator = null;
			            }
			           
			        }
			}
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Both resources are released under the lock so a pending StopToneTask cannot reach a
		// released generator; cancel drops scheduled tasks, and the next onResume recreates both.
		synchronized (toneGeneratorLock) {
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
	}
	
}
