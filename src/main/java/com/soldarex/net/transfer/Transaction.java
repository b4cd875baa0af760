package com.soldarex.net.transfer;

import com.soldarex.net.TransferHttpClient;
import com.soldarex.timer.ExpiryListener;
import com.soldarex.timer.Logger;
import com.soldarex.timer.OneShotTimer;

/**
 * Base of an HTTP transaction run over a TransferHttpClient: it keeps the request, the client's logger
 * and a state (0 new, 1 running, 2 done), and hands timer expiry to onTimeout.
 */
public abstract class Transaction implements ExpiryListener {
	protected TransferHttpClient client;
	protected Request request;
	protected Logger logger;
	private volatile int state = 0;

	protected Transaction(TransferHttpClient aClient) {
		client = aClient;
	}

	public abstract void execute();

	public abstract void onTimeout(OneShotTimer timer);

	@Override
	public void onExpired(OneShotTimer timer) {
		onTimeout(timer);
	}

	protected void setState(int newState) {
		state = newState;
	}

	public int getState() {
		return state;
	}

	/**
	 * Logs the failure and ends the transaction.
	 */
	protected void handleException(Exception e) {
		if (logger != null) {
			logger.error("transaction failed: " + e);
		}
		setState(2);
	}
}
