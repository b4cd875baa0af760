package com.soldarex.changliao.phone.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;

import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.phone.api.SipProfileState;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.servers.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sipstack.SipStack;

/**
 * The SIP service: registers the active accounts with the SIP stack, places and takes calls,
 * reports call changes by broadcast, writes each ended call to the call log and keeps the
 * registration state in accounts_status.
 */
public class SipService extends Service implements SipStack.Listener {
	private static final String THIS_FILE = "SipService";

	private Handler handler;
	private SipStack stack;
	private SipNotifications notifications;

	/** Stack account id by account db id, and back. */
	private final Map<Long, Integer> stackIds = new HashMap<Long, Integer>();
	private final Map<Integer, Long> dbIds = new HashMap<Integer, Long>();
	/** Live calls by call id. */
	private final Map<Integer, SipCallSession> calls = new HashMap<Integer, SipCallSession>();

	private final SipServiceStub binder = new SipServiceStub(this);

	private ContentObserver accountObserver;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		stack = new SipStack(this, handler);
		notifications = new SipNotifications(this);
		accountObserver = new ContentObserver(handler) {
			@Override
			public void onChange(boolean selfChange) {
				loadAccounts();
			}
		};
		getContentResolver().registerContentObserver(SipProfile.ACCOUNT_URI, true, accountObserver);
		loadAccounts();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadAccounts();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(accountObserver);
		for (SipCallSession call : getCalls()) {
			stack.hangup(call.getCallId(), 0);
		}
		synchronized (this) {
			for (int accId : new ArrayList<Integer>(dbIds.keySet())) {
				stack.removeAccount(accId);
			}
		}
		super.onDestroy();
	}

	/**
	 * Adds active accounts that the stack does not have yet and removes the ones no longer
	 * active or gone.
	 */
	final synchronized void loadAccounts() {
		ArrayList<SipProfile> profiles = SipProfile.getAllProfiles(this, false);
		ArrayList<Long> wanted = new ArrayList<Long>();
		for (SipProfile profile : profiles) {
			if (!profile.active) {
				continue;
			}
			wanted.add(profile.id);
			if (stackIds.containsKey(profile.id)) {
				continue;
			}
			int accId = stack.addAccount(profile.acc_id, profile.username, profile.data, profile.reg_timeout);
			stackIds.put(profile.id, accId);
			dbIds.put(accId, profile.id);
			ContentValues cv = new ContentValues();
			cv.put(SipProfileState.ACTIVE, 1);
			cv.put(SipProfileState.ADDED_STATUS, 0);
			cv.put(SipProfileState.PJSUA_ID, accId);
			cv.put(SipProfileState.REG_URI, profile.reg_uri);
			cv.put(SipProfileState.STATUS_CODE, 100);
			cv.put(SipProfileState.STATUS_TEXT, "Trying");
			cv.put(SipProfileState.EXPIRES, 0);
			updateStatus(profile.id, cv);
			Log.d(THIS_FILE, "account " + profile.id + " added to stack as " + accId);
		}
		for (Long dbId : new ArrayList<Long>(stackIds.keySet())) {
			if (!wanted.contains(dbId)) {
				int accId = stackIds.remove(dbId);
				stack.removeAccount(accId);
				dbIds.remove(accId);
				ContentValues cv = new ContentValues();
				cv.put(SipProfileState.ACTIVE, 0);
				cv.put(SipProfileState.PJSUA_ID, -1);
				cv.put(SipProfileState.ADDED_STATUS, -1);
				updateStatus(dbId, cv);
			}
		}
	}

	private void updateStatus(long dbId, ContentValues cv) {
		getContentResolver().update(ContentUris.withAppendedId(SipProfile.ACCOUNT_STATUS_ID_URI_BASE, dbId), cv,
				null, null);
	}

	private synchronized Integer getStackId(long dbId) {
		return stackIds.get(dbId);
	}

	final SipCallSession[] getCalls() {
		synchronized (calls) {
			SipCallSession[] result = new SipCallSession[calls.size()];
			int i = 0;
			for (SipCallSession call : calls.values()) {
				result[i++] = call.copy();
			}
			return result;
		}
	}

	/**
	 * Places a call from the account with the given db id and opens the in-call screen.
	 */
	final void makeCall(String callee, int accountId) {
		Integer accId = getStackId(accountId);
		if (accId == null) {
			Log.e(THIS_FILE, "account " + accountId + " is not registered, can not call " + callee);
			return;
		}
		int callId = stack.makeCall(accId, callee);
		if (callId < 0) {
			Log.e(THIS_FILE, "stack refused the call to " + callee);
			return;
		}
		SipCallSession call = new SipCallSession();
		call.setCallId(callId);
		call.setAccId(accountId);
		call.setRemoteContact(callee);
		call.setIncoming(false);
		call.setCallState(SipCallSession.InvState.CALLING);
		call.setCallStart(System.currentTimeMillis());
		synchronized (calls) {
			calls.put(callId, call);
		}
		broadcastCallChanged(call);
		showInCall(call);
	}

	final void answer(int callId, int status) {
		stack.answer(callId, status);
	}

	final void hangup(int callId, int status) {
		stack.hangup(callId, status);
	}

	final void hold(int callId) {
		stack.hold(callId);
	}

	final void reinvite(int callId, boolean unhold) {
		stack.reinvite(callId, unhold);
	}

	final void setSpeakerphoneOn(boolean on) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setSpeakerphoneOn(on);
	}

	final void setMicrophoneMute(boolean on) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setMicrophoneMute(on);
	}

	final void adjustVolume(int direction, int flags) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
				direction, flags);
	}

	final void sendMessage(String message, String callee, long accountId) {
		Integer accId = getStackId(accountId);
		if (accId == null) {
			Log.e(THIS_FILE, "account " + accountId + " is not registered, message dropped");
			return;
		}
		int status = stack.sendMessage(accId, callee, message);
		Log.d(THIS_FILE, "message to " + callee + " answered " + status);
	}

	final String showCallInfosDialog(int callId) {
		return stack.dumpCall(callId);
	}

	private void broadcastCallChanged(SipCallSession call) {
		Intent intent = new Intent(SipManager.ACTION_SIP_CALL_CHANGED);
		intent.setPackage(getPackageName());
		intent.putExtra(SipManager.EXTRA_CALL_INFO, call.copy());
		sendBroadcast(intent);
	}

	private void showInCall(SipCallSession call) {
		Intent intent = new Intent(SipManager.ACTION_SIP_CALL_UI);
		intent.setPackage(getPackageName());
		intent.putExtra(SipManager.EXTRA_CALL_INFO, call.copy());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Writes the ended call to the call log: outgoing, incoming, or missed when an incoming call
	 * never connected.
	 */
	private void logCall(SipCallSession call) {
		boolean connected = call.getConnectStart() > 0;
		int type;
		if (!call.isIncoming()) {
			type = CallLog.Calls.OUTGOING_TYPE;
		} else if (connected) {
			type = CallLog.Calls.INCOMING_TYPE;
		} else {
			type = CallLog.Calls.MISSED_TYPE;
		}
		ContentValues cv = new ContentValues();
		cv.put(CallLog.Calls.NUMBER, call.getRemoteContact());
		cv.put(CallLog.Calls.DATE, call.getCallStart());
		cv.put(CallLog.Calls.DURATION,
				connected ? (SystemClock.elapsedRealtime() - call.getConnectStart()) / 1000 : 0);
		cv.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		cv.put(CallLog.Calls.TYPE, type);
		cv.put("account_id", call.getAccId());
		cv.put("status_code", call.getLastStatusCode());
		cv.put("status_text", call.getLastStatusComment());
		// A call over the talk host is a changliao call; others went out to the phone network.
		cv.put("is_changliao", call.getRemoteContact().endsWith("@" + ServerUrls.getTalkHostSecondary()) ? 1 : 0);
		getContentResolver().insert(SipManager.CALLLOG_URI, cv);
		if (type == CallLog.Calls.MISSED_TYPE) {
			notifications.showNotificationForMissedCall(call.getRemoteContact());
		}
	}

	@Override
	public void onRegState(int accId, int statusCode, String statusText, int expires) {
		Long dbId;
		synchronized (this) {
			dbId = dbIds.get(accId);
		}
		if (dbId == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(SipProfileState.STATUS_CODE, statusCode);
		cv.put(SipProfileState.STATUS_TEXT, statusText);
		cv.put(SipProfileState.EXPIRES, expires);
		updateStatus(dbId, cv);
	}

	@Override
	public void onIncomingCall(int accId, int callId, String remoteContact) {
		Long dbId;
		synchronized (this) {
			dbId = dbIds.get(accId);
		}
		SipCallSession call = new SipCallSession();
		call.setCallId(callId);
		call.setAccId(dbId == null ? -1 : dbId);
		call.setRemoteContact(remoteContact);
		call.setIncoming(true);
		call.setCallState(SipCallSession.InvState.INCOMING);
		call.setCallStart(System.currentTimeMillis());
		synchronized (calls) {
			calls.put(callId, call);
		}
		broadcastCallChanged(call);
		showInCall(call);
	}

	@Override
	public void onCallState(int callId, int state, int statusCode, String statusText) {
		SipCallSession call;
		synchronized (calls) {
			call = calls.get(callId);
			if (call == null) {
				return;
			}
			call.setCallState(state);
			call.setLastStatusCode(statusCode);
			call.setLastStatusComment(statusText);
			if (state == SipCallSession.InvState.CONFIRMED && call.getConnectStart() == 0) {
				call.setConnectStart(SystemClock.elapsedRealtime());
			}
			if (state == SipCallSession.InvState.DISCONNECTED) {
				calls.remove(callId);
				call.setMediaStatus(SipCallSession.MediaState.NONE);
			}
		}
		if (state == SipCallSession.InvState.DISCONNECTED) {
			logCall(call);
		}
		broadcastCallChanged(call);
	}

	@Override
	public void onMediaState(int callId, int mediaState) {
		SipCallSession call;
		synchronized (calls) {
			call = calls.get(callId);
			if (call == null) {
				return;
			}
			call.setMediaStatus(mediaState);
		}
		Intent intent = new Intent(SipManager.ACTION_SIP_MEDIA_CHANGED);
		intent.setPackage(getPackageName());
		intent.putExtra(SipManager.EXTRA_CALL_INFO, call.copy());
		sendBroadcast(intent);
	}

	@Override
	public void onMessage(int accId, String from, String body) {
		Intent intent = new Intent(SipManager.ACTION_SIP_MESSAGE_RECEIVED);
		intent.setPackage(getPackageName());
		intent.putExtra(SipManager.EXTRA_MESSAGE_BODY, body);
		sendBroadcast(intent);
	}

	/**
	 * The stack, for the parts a SIP server would push (incoming calls and messages).
	 */
	public final SipStack getStack() {
		return stack;
	}
}
