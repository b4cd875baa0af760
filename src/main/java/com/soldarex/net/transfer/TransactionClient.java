/*
 * Runs one request synchronously and reports a single outcome to its listener: success for 2xx,
 * failure otherwise, or timeout if its one-shot timer fires first. notifyListener is synchronized
 * and clears the listener after use. Whichever of completion or timeout reports first wins, and
 * the other is dropped.
 */
package com.soldarex.net.transfer;

import com.soldarex.net.TransferHttpClient;

public class TransactionClient extends Transaction {
	TransactionListener listener;
	com.soldarex.timer.OneShotTimer timer;
	/**
	 * Ids follow construction order and appear only in log prefixes.
	 */
	private static int idCounter = 0;
	private int id;

	public TransactionClient(TransferHttpClient aClient, Request req,
			TransactionListener aListener) {
		super(aClient);
		request = req;
		logger = aClient.getLogger();
		id = idCounter++;
		setup(aListener, com.soldarex.net.TransferConfig.defaultTimeoutMillis);
	}

	// type: 0 = success, 1 = timeout, 2 = failure
	private synchronized void notifyListener(int type, Response response) {
		logEvent("onTransEvent type:" + type);
		if (listener == null) {
			logEvent("transaction listener is null.");
			return;
		}

		switch (type) {
		case 0:
			listener.onSuccess(this, response);
			break;

		case 2:
			listener.onFailure(this, response);
			break;
		case 1:
			listener.onTimeout(this);
			break;

		}

		listener = null;
	}

	public void execute() {
		logEvent("start");
		
		setState(1); // running
		// The timer starts before the send, so a send outlasting the timeout, 32 seconds by
		// default, is reported as a timeout and its later result dropped.
		timer.schedule();
		
		Response response = client.send(request);
		setState(2); // done
		if(response.getCode()>=200&&response.getCode()<300){
			notifyListener(0, response);
		}else{
			notifyListener(2, response);
		}
	
		timer.cancel();
	}

	void setup(TransactionListener ls, long timeout) {
		listener = ls;
		timer = new com.soldarex.timer.OneShotTimer(timeout, "Transaction", this);
		logEvent("imdp transaction created");
	}

	@Override
	public void onTimeout(com.soldarex.timer.OneShotTimer t) {
		try {
			// Callbacks from any timer but this one's are ignored.
			if (t.equals(timer)) {
				logEvent("Transaction timeout expired");
				timer.cancel();
				setState(2); // done

				notifyListener(1, null);
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	protected void logEvent(String e) {
		if (logger != null) {
			logger.debug("TransactionClient#" + id + ": " + e);
		}
	}

}
