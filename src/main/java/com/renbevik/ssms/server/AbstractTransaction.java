/*
 * Base for request transactions that listen for packets and timeouts. It holds the provider
 * context and its logger, the request identity, the response packet, and a state drawn from three
 * values that starts at T_Idle. Subclasses supply start and move the state through setState, which
 * logs each change at warning level. onTimeout does nothing unless it is overridden.
 */
package com.renbevik.ssms.server;

import com.renbevik.ssms.imcp.MessageProvider;
import com.renbevik.ssms.imcp.PacketListener;
import com.renbevik.ssms.imcp.TransactionIdentity;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.timer.TimeoutListener;
import com.renbevik.ssms.timer.TimeoutTask;
import com.renbevik.ssms.utils.Logger;

public abstract class AbstractTransaction implements PacketListener, TimeoutListener {
	
	protected static final int T_Idle = 0;
	protected static final int T_Trying = 1;
	protected static final int T_Terminated = 2;

	TransactionIdentity request;
	Packet response;
	int state;
	MessageProvider context;
	protected static int activeCount = 0;
	Logger log;

	protected AbstractTransaction(MessageProvider context) {
		this.context = context;
		this.log = context.getLogger();
		request = null;
		response = null;
		state = T_Idle;
	}

	static String stateName(int i) {
		switch (i) {
		case T_Idle:
			return "T_Idle";
		case T_Trying:
			return "T_Trying";
		case T_Terminated:
			return "T_Terminated";
		}

		// Any value outside the three states yields null, which then shows up as null in the log
		// text that setState writes.
		return null;
	}

	String currentStateName() {
		return stateName(state);
	}

	@Override
	public void onTimeout(TimeoutTask e) {
	}

	/**
	 * Both logging helpers write nothing when log is null.
	 */
	protected void handleError(Exception e) {
		if (log != null) {
			log.error(e.getMessage());
		}
	}

	protected void logWarning(String str) {
		if (log != null) {
			log.warn("WARNING: " + str);
		}
	}

	public abstract void start();

	void setState(int state) {
		this.state = state;
		logWarning("changed transaction state: " + currentStateName());
	}

	boolean isState(int state) {
		return this.state == state;
	}

}
