package com.soldarex.changliao.phone.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface of the SIP service. The service runs in the app's own process, so the binder handed
 * to a connection is the service object itself and asInterface returns it unchanged.
 */
public interface ISipService extends IInterface {

	String DESCRIPTOR = "com.soldarex.changliao.phone.api.ISipService";

	SipCallSession[] getCalls() throws RemoteException;

	void makeCall(String callee, int accountId) throws RemoteException;

	void answer(int callId, int status) throws RemoteException;

	void hangup(int callId, int status) throws RemoteException;

	void hold(int callId) throws RemoteException;

	void reinvite(int callId, boolean unhold) throws RemoteException;

	void setSpeakerphoneOn(boolean on) throws RemoteException;

	void setMicrophoneMute(boolean on) throws RemoteException;

	void sendMessage(String message, String callee, long accountId) throws RemoteException;

	String showCallInfosDialog(int callId) throws RemoteException;

	void adjustVolume(SipCallSession callInfo, int direction, int flags) throws RemoteException;

	/**
	 * Local binder of the service. Only same-process binding is supported.
	 */
	public static abstract class Stub extends Binder implements ISipService {

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the service interface of a binder from this process, or null.
		 */
		public static ISipService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISipService) {
				return (ISipService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
