package com.soldarex.changliao.phone.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one call as the SIP service reports it. It travels in the "call_info" extra, so it is
 * Parcelable.
 */
public class SipCallSession implements Parcelable {

	/**
	 * Invite states of a call, in the order a call goes through them.
	 */
	public static class InvState {
		public static final int NULL = 0;
		public static final int CALLING = 1;
		public static final int INCOMING = 2;
		public static final int EARLY = 3;
		public static final int CONNECTING = 4;
		public static final int CONFIRMED = 5;
		public static final int DISCONNECTED = 6;
	}

	/**
	 * States of the call's media.
	 */
	public static class MediaState {
		public static final int NONE = 0;
		public static final int ACTIVE = 1;
		public static final int LOCAL_HOLD = 2;
		public static final int REMOTE_HOLD = 3;
	}

	/**
	 * SIP status codes.
	 */
	public static class StatusCode {
		public static final int OK = 200;
	}

	public static final int INVALID_CALL_ID = -1;

	private int callId = INVALID_CALL_ID;
	private int callState = InvState.NULL;
	private int mediaStatus = MediaState.NONE;
	private boolean incoming;
	private String remoteContact;
	private long accId = -1;
	private long callStart;
	private long connectStart;
	private int lastStatusCode;
	private String lastStatusComment;
	private String mediaSecureInfo = "";

	public SipCallSession() {
	}

	private SipCallSession(Parcel in) {
		callId = in.readInt();
		callState = in.readInt();
		mediaStatus = in.readInt();
		incoming = in.readInt() == 1;
		remoteContact = in.readString();
		accId = in.readLong();
		callStart = in.readLong();
		connectStart = in.readLong();
		lastStatusCode = in.readInt();
		lastStatusComment = in.readString();
		mediaSecureInfo = in.readString();
	}

	/**
	 * Returns a copy, so a session handed out is not changed by later state updates.
	 */
	public SipCallSession copy() {
		SipCallSession c = new SipCallSession();
		c.callId = callId;
		c.callState = callState;
		c.mediaStatus = mediaStatus;
		c.incoming = incoming;
		c.remoteContact = remoteContact;
		c.accId = accId;
		c.callStart = callStart;
		c.connectStart = connectStart;
		c.lastStatusCode = lastStatusCode;
		c.lastStatusComment = lastStatusComment;
		c.mediaSecureInfo = mediaSecureInfo;
		return c;
	}

	public int getCallId() {
		return callId;
	}

	public void setCallId(int callId) {
		this.callId = callId;
	}

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
	}

	public int getMediaStatus() {
		return mediaStatus;
	}

	public void setMediaStatus(int mediaStatus) {
		this.mediaStatus = mediaStatus;
	}

	public boolean isIncoming() {
		return incoming;
	}

	public void setIncoming(boolean incoming) {
		this.incoming = incoming;
	}

	public String getRemoteContact() {
		return remoteContact;
	}

	public void setRemoteContact(String remoteContact) {
		this.remoteContact = remoteContact;
	}

	public long getAccId() {
		return accId;
	}

	public void setAccId(long accId) {
		this.accId = accId;
	}

	/**
	 * Wall-clock time (ms) the call was started or received.
	 */
	public long getCallStart() {
		return callStart;
	}

	public void setCallStart(long callStart) {
		this.callStart = callStart;
	}

	/**
	 * elapsedRealtime (ms) at which the call was confirmed, 0 before.
	 */
	public long getConnectStart() {
		return connectStart;
	}

	public void setConnectStart(long connectStart) {
		this.connectStart = connectStart;
	}

	public int getLastStatusCode() {
		return lastStatusCode;
	}

	public void setLastStatusCode(int lastStatusCode) {
		this.lastStatusCode = lastStatusCode;
	}

	public String getLastStatusComment() {
		return lastStatusComment;
	}

	public void setLastStatusComment(String lastStatusComment) {
		this.lastStatusComment = lastStatusComment;
	}

	public String getMediaSecureInfo() {
		return mediaSecureInfo;
	}

	/**
	 * True once the call is disconnected (or was never set up).
	 */
	public boolean isAfterEnded() {
		return callState == InvState.DISCONNECTED || callState == InvState.NULL;
	}

	public boolean isLocalHeld() {
		return mediaStatus == MediaState.LOCAL_HOLD;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(callId);
		dest.writeInt(callState);
		dest.writeInt(mediaStatus);
		dest.writeInt(incoming ? 1 : 0);
		dest.writeString(remoteContact);
		dest.writeLong(accId);
		dest.writeLong(callStart);
		dest.writeLong(connectStart);
		dest.writeInt(lastStatusCode);
		dest.writeString(lastStatusComment);
		dest.writeString(mediaSecureInfo);
	}

	public static final Parcelable.Creator<SipCallSession> CREATOR = new Parcelable.Creator<SipCallSession>() {
		public SipCallSession createFromParcel(Parcel in) {
			return new SipCallSession(in);
		}

		public SipCallSession[] newArray(int size) {
			return new SipCallSession[size];
		}
	};
}
