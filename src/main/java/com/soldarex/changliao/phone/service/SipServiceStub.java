package com.soldarex.changliao.phone.service;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;

/**
 * The binder SipService hands to its clients; each call goes to the service.
 */
class SipServiceStub extends ISipService.Stub {

	final SipService service;

	SipServiceStub(SipService service) {
		this.service = service;
	}

	@Override
	public SipCallSession[] getCalls() {
		return service.getCalls();
	}

	@Override
	public void makeCall(String callee, int accountId) {
		service.makeCall(callee, accountId);
	}

	@Override
	public void answer(int callId, int status) {
		service.answer(callId, status);
	}

	@Override
	public void hangup(int callId, int status) {
		service.hangup(callId, status);
	}

	@Override
	public void hold(int callId) {
		service.hold(callId);
	}

	@Override
	public void reinvite(int callId, boolean unhold) {
		service.reinvite(callId, unhold);
	}

	@Override
	public void setSpeakerphoneOn(boolean on) {
		service.setSpeakerphoneOn(on);
	}

	@Override
	public void setMicrophoneMute(boolean on) {
		service.setMicrophoneMute(on);
	}

	@Override
	public void sendMessage(String message, String callee, long accountId) {
		service.sendMessage(message, callee, accountId);
	}

	@Override
	public String showCallInfosDialog(int callId) {
		return service.showCallInfosDialog(callId);
	}

	@Override
	public void adjustVolume(SipCallSession callInfo, int direction, int flags) {
		service.adjustVolume(direction, flags);
	}
}
