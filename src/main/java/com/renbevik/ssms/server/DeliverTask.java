/*
 * A Runnable that, when run, passes its fixed text to AccountServerClient.getNick and ignores any
 * return value.
 */
package com.renbevik.ssms.server;

class DeliverTask implements Runnable {
	private final String text;

	DeliverTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		AccountServerClient.getNick(this.text);
	}
}
