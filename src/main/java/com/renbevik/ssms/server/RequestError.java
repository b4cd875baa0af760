package com.renbevik.ssms.server;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.imcp.ImcpConstants;
import com.renbevik.ssms.imcp.MessageProvider;
import com.renbevik.ssms.timer.TimeoutTask;

/**
 * One request and its reply. send() registers the transaction under the packet's transaction id,
 * sends the packet and arms a timeout; the reply ends it with onTransSuccessResponse, the timeout
 * with onTransTimeout. start(), run when the provider is reset, drops a transaction still waiting
 * without a callback, since its reply can no longer come.
 */
public class RequestError extends AbstractTransaction {
	private final Packet packet;
	private final TransactionListener listener;
	private TimeoutTask timer;

	public RequestError(MessageProvider provider, Packet packet, TransactionListener listener) {
		super(provider);
		this.packet = packet;
		this.listener = listener;
	}

	public void send() {
		synchronized (this) {
			if (!isState(T_Idle)) {
				return;
			}
			request = packet.getJid();
			if (request != null) {
				context.addListener(request, this);
			}
			setState(T_Trying);
			activeCount++;
			timer = new TimeoutTask(ImcpConstants.readTimeout, String.valueOf(request), this);
			timer.start();
		}
		context.send(packet);
	}

	/**
	 * Ends the transaction; true only for the first caller.
	 */
	private synchronized boolean terminate() {
		if (!isState(T_Trying)) {
			return false;
		}
		if (timer != null) {
			timer.cancel();
		}
		if (request != null) {
			context.removeListener(request);
		}
		setState(T_Terminated);
		activeCount--;
		return true;
	}

	@Override
	public void start() {
		terminate();
	}

	@Override
	public void onPacketReceived(MessageProvider provider, Packet packet) {
		if (terminate()) {
			response = packet;
			if (listener != null) {
				listener.onTransSuccessResponse(this, packet);
			}
		}
	}

	@Override
	public void onTimeout(TimeoutTask task) {
		if (terminate()) {
			if (listener != null) {
				listener.onTransTimeout(this);
			}
		}
	}
}
