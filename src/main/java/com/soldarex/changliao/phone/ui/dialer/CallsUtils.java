/*
 * Dialer helpers that delete call-log rows, count live calls, name a call state and place an
 * outgoing SIP call. makeCall ties them together. It asks the service for its sessions and uses
 * currentCall to refuse a second call. It then builds a sips URI for the callee and hands it to
 * the service with the id of the first profile returned by SipProfile.getAllProfiles.
 */
package com.soldarex.changliao.phone.ui.dialer;

import android.content.ContentResolver;
import android.content.Context;
import android.os.RemoteException;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.api.SipManager;
import com.soldarex.changliao.phone.api.SipProfile;
import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.servers.ServerUrls;

import java.util.List;

public class CallsUtils{
	private static final String THIS_FILE="CallsUtils";
	
	/**
	 * Removes every call-log row whose account_id equals identity and whose number equals
	 * calleeId; both values go in as bound selection arguments, not concatenated text.
	 */
	public static void clearCallLog(Context ctx, String identity, String calleeId)
    {
        ContentResolver contentResolver = ctx.getContentResolver();
        contentResolver.delete(SipManager.CALLLOG_URI, "account_id=? and number=?", new String[]{identity, calleeId});
    }
	
	/**
	 * Counts sessions not past their end; held and unheld calls are tallied apart but summed, so a
	 * held call blocks dialing the same as an active one. Example: one confirmed call plus one
	 * locally held call returns 2; a null array returns 0.
	 */
	public static int currentCall(SipCallSession[] callSessions) {
		int currentCalls = 0, currentHeldCalls = 0;
		if (callSessions != null) {
			for (SipCallSession currentCallSession : callSessions) {

				Log.d(THIS_FILE, "We have a call " + currentCallSession.getCallId() + " / " + currentCallSession.getCallState() + "/" + currentCallSession.getMediaStatus());
				if (!currentCallSession.isAfterEnded()) {
					if(currentCallSession.isLocalHeld())
						currentHeldCalls++;
					else
						currentCalls++;
				}
			}
		}
		return currentCalls+currentHeldCalls;
	}
	
	
	/**
	 * Deletes the one call-log row with this _id; the int is concatenated into the selection, so
	 * no selection arguments are passed.
	 */
	public static void deleteCalllog(int id,Context context)
	{
		ContentResolver resolver=context.getContentResolver();
		resolver.delete(SipManager.CALLLOG_URI, "_id = "+id, null);
	}
	
	/**
	 * Maps the numeric call state 0 to 6 to its name; any other value falls through the switch and
	 * yields an empty string.
	 */
	public static final String getStringCallState(SipCallSession call) {
		switch (call.getCallState()) {
		case 0:
			return "NULL";
		case 1:
			return "CALLING";
		case 2:
			return "INCOMING";
		case 3:
			return "EARLY";
		case 4:
			return "CONNECTING";
		case 5:
			return "CONFIRMED";
		case 6:
			return "DISCONNECTED";
		}
		return "";
	}
	
	/**
	 * Synchronized on the class so two callers cannot both pass the busy check and both place a
	 * call. Returns false when a call is live, getCalls fails, no profile is found or the service
	 * is null; returns true only after the service accepted makeCall.
	 */
	public synchronized static boolean makeCall(Context context,ISipService mService,String callee) {
		// With a null service the busy check is skipped; the null case is only reported after the
		// URI and profile steps below.
		if (mService != null) {
			// 判断是否有通话
			try {
				SipCallSession[] calls = mService.getCalls();
				int numCalls = currentCall(calls);
				if (numCalls > 0) {
					Log.d(THIS_FILE, "we have " + numCalls + " calls, refuse to call again");
					return false;
				}
			} catch (RemoteException e1) {
				Log.d(THIS_FILE, "getCalls error: " + e1.getMessage());
				return false;
			}
		}
		// 去掉callee中的空格
		callee = callee.replace(" ", "");
		StringBuilder sbCallee = new StringBuilder();
		// Example: callee "12 34" becomes "sips:1234@" followed by the host from
		// ServerUrls.getTalkHostSecondary().
		sbCallee.append("sips:").append(callee).append("@").append(ServerUrls.getTalkHostSecondary());
		callee = sbCallee.toString();
		
		List<SipProfile> accounts = SipProfile.getAllProfiles(context, true);
		int id = -1;

		if (accounts.size() < 1) {
			Log.d(THIS_FILE, "no active profile found, can not make call");
			return false;
		}

		// The first profile in the list is used; its id is narrowed to int for the service call.
		SipProfile account = accounts.get(0);
		id = (int) account.id;

		try {
			if (mService != null) {
				mService.makeCall(callee, id);
				return true;
			} else {
				Log.d(THIS_FILE, "service is null");
				return false;
			}
		} catch (RemoteException e) {
			Log.e(THIS_FILE, "make call error: " + e.getMessage());
			return false;
		}
	}

}
