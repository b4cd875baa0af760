package sipstack;

import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for a SIP stack and its SIP server (registration, call signalling, SIP MESSAGE and
 * RTP media). It carries no audio and no network traffic: a registration is answered by the
 * "server" with 200 when the account has a username and password, an outgoing call rings
 * (EARLY, 180) and is answered by the remote party (CONFIRMED, 200), and a call ends when
 * either side hangs up. Incoming calls and messages come in through incomingCall and
 * deliverMessage, the parts a server would push. Every event reaches the Listener on the
 * Handler given to the constructor.
 */
public class SipStack {

	/** Call states, numbered as the app's SipCallSession.InvState. */
	public static final int CALLING = 1, INCOMING = 2, EARLY = 3, CONNECTING = 4, CONFIRMED = 5,
			DISCONNECTED = 6;
	/** Media states, numbered as the app's SipCallSession.MediaState. */
	public static final int MEDIA_NONE = 0, MEDIA_ACTIVE = 1, MEDIA_LOCAL_HOLD = 2;

	/** Delay before the remote side rings, then before it answers (ms). */
	public static final long RING_DELAY = 1000, ANSWER_DELAY = 3000;

	public interface Listener {
		void onRegState(int accId, int statusCode, String statusText, int expires);

		void onIncomingCall(int accId, int callId, String remoteContact);

		void onCallState(int callId, int state, int statusCode, String statusText);

		void onMediaState(int callId, int mediaState);

		void onMessage(int accId, String from, String body);
	}

	private static class Account {
		String uri;
		int regTimeout;
	}

	private static class Call {
		int accId;
		String remote;
		int state;
		int media = MEDIA_NONE;
		long confirmedAt;
	}

	private final Listener listener;
	private final Handler handler;
	private final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
	private final Map<Integer, Call> calls = new HashMap<Integer, Call>();
	private int nextAccId = 0;
	private int nextCallId = 0;

	public SipStack(Listener listener, Handler handler) {
		this.listener = listener;
		this.handler = handler;
	}

	/**
	 * Adds an account and sends its REGISTER; the answer comes through onRegState.
	 */
	public synchronized int addAccount(String accUri, String username, String password, int regTimeout) {
		final int accId = nextAccId++;
		Account acc = new Account();
		acc.uri = accUri;
		acc.regTimeout = regTimeout;
		accounts.put(accId, acc);
		final boolean accepted = username != null && username.length() > 0 && password != null
				&& password.length() > 0;
		final int expires = regTimeout;
		handler.post(new Runnable() {
			public void run() {
				if (!hasAccount(accId)) {
					return;
				}
				if (accepted) {
					listener.onRegState(accId, 200, "OK", expires);
				} else {
					listener.onRegState(accId, 403, "Forbidden", 0);
				}
			}
		});
		return accId;
	}

	private synchronized boolean hasAccount(int accId) {
		return accounts.containsKey(accId);
	}

	/**
	 * Unregisters and forgets the account.
	 */
	public synchronized void removeAccount(int accId) {
		if (accounts.remove(accId) != null) {
			listener.onRegState(accId, 200, "OK", 0);
		}
	}

	/**
	 * Sends an INVITE; returns the call id or -1 for an unknown account.
	 */
	public synchronized int makeCall(int accId, String remoteUri) {
		if (!accounts.containsKey(accId)) {
			return -1;
		}
		final int callId = nextCallId++;
		Call call = new Call();
		call.accId = accId;
		call.remote = remoteUri;
		call.state = CALLING;
		calls.put(callId, call);
		handler.postDelayed(new Runnable() {
			public void run() {
				remoteProgress(callId, CALLING, EARLY, 180, "Ringing");
			}
		}, RING_DELAY);
		handler.postDelayed(new Runnable() {
			public void run() {
				remoteProgress(callId, EARLY, CONFIRMED, 200, "OK");
			}
		}, RING_DELAY + ANSWER_DELAY);
		return callId;
	}

	/**
	 * The remote side moves the call on, if it is still in the expected state.
	 */
	private void remoteProgress(int callId, int from, int to, int code, String text) {
		synchronized (this) {
			Call call = calls.get(callId);
			if (call == null || call.state != from) {
				return;
			}
			call.state = to;
			if (to == CONFIRMED) {
				call.media = MEDIA_ACTIVE;
				call.confirmedAt = SystemClock.elapsedRealtime();
			}
		}
		listener.onCallState(callId, to, code, text);
		if (to == CONFIRMED) {
			listener.onMediaState(callId, MEDIA_ACTIVE);
		}
	}

	/**
	 * Server side: an INVITE from remoteContact arrives for the account. Returns the call id.
	 */
	public int incomingCall(final int accId, final String remoteContact) {
		final int callId;
		synchronized (this) {
			callId = nextCallId++;
			Call call = new Call();
			call.accId = accId;
			call.remote = remoteContact;
			call.state = INCOMING;
			calls.put(callId, call);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onIncomingCall(accId, callId, remoteContact);
			}
		});
		return callId;
	}

	/**
	 * Answers an incoming call: 200 connects it, 180/183 only signal ringing.
	 */
	public void answer(int callId, int code) {
		synchronized (this) {
			Call call = calls.get(callId);
			if (call == null || (call.state != INCOMING && call.state != EARLY)) {
				return;
			}
			if (code >= 200 && code < 300) {
				call.state = CONFIRMED;
				call.media = MEDIA_ACTIVE;
				call.confirmedAt = SystemClock.elapsedRealtime();
			} else if (code >= 300) {
				hangup(callId, code);
				return;
			} else {
				call.state = EARLY;
			}
		}
		Call call = getCall(callId);
		if (call != null) {
			listener.onCallState(callId, call.state, code, code >= 200 ? "OK" : "Ringing");
			if (call.state == CONFIRMED) {
				listener.onMediaState(callId, MEDIA_ACTIVE);
			}
		}
	}

	private synchronized Call getCall(int callId) {
		return calls.get(callId);
	}

	/**
	 * Ends the call (CANCEL, BYE or a final answer with the given code).
	 */
	public void hangup(int callId, int code) {
		Call call;
		synchronized (this) {
			call = calls.remove(callId);
		}
		if (call == null) {
			return;
		}
		listener.onCallState(callId, DISCONNECTED, code, code == 486 ? "Busy Here" : "Normal call clearing");
	}

	/**
	 * Server side: the remote party hangs up.
	 */
	public void remoteHangup(int callId) {
		Call call;
		synchronized (this) {
			call = calls.remove(callId);
		}
		if (call != null) {
			listener.onCallState(callId, DISCONNECTED, call.state == CONFIRMED ? 200 : 487,
					call.state == CONFIRMED ? "Normal call clearing" : "Request Terminated");
		}
	}

	/**
	 * Puts a confirmed call on hold (re-INVITE sendonly).
	 */
	public void hold(int callId) {
		setMedia(callId, MEDIA_LOCAL_HOLD);
	}

	/**
	 * Re-INVITE; with unhold a held call becomes active again.
	 */
	public void reinvite(int callId, boolean unhold) {
		if (unhold) {
			setMedia(callId, MEDIA_ACTIVE);
		}
	}

	private void setMedia(int callId, int media) {
		synchronized (this) {
			Call call = calls.get(callId);
			if (call == null || call.state != CONFIRMED || call.media == media) {
				return;
			}
			call.media = media;
		}
		listener.onMediaState(callId, media);
	}

	/**
	 * Sends a SIP MESSAGE; returns the server's status code.
	 */
	public synchronized int sendMessage(int accId, String to, String body) {
		return accounts.containsKey(accId) && to != null ? 200 : 404;
	}

	/**
	 * Server side: a SIP MESSAGE from "from" arrives for the account.
	 */
	public void deliverMessage(final int accId, final String from, final String body) {
		handler.post(new Runnable() {
			public void run() {
				listener.onMessage(accId, from, body);
			}
		});
	}

	/**
	 * Text dump of the call, as a stack prints it; with no media there are no RTP statistics.
	 */
	public synchronized String dumpCall(int callId) {
		Call call = calls.get(callId);
		if (call == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Call ").append(callId).append(" to ").append(call.remote).append(" state ").append(call.state);
		if (call.confirmedAt > 0) {
			sb.append(", connected ").append((SystemClock.elapsedRealtime() - call.confirmedAt) / 1000).append("s");
		}
		sb.append("\nNo RTP session");
		return sb.toString();
	}
}
