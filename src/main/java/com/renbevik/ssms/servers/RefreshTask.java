/*
 * Runnable that fetches the server list for one uid through its owning ServerManager.
 */
package com.renbevik.ssms.servers;

class RefreshTask implements Runnable {

	final ServerManager owner;
	private final String uid;

	RefreshTask(ServerManager owner, String uid) {
		this.owner = owner;
		this.uid = uid;
	}

	@Override
	public void run() {
		this.owner.fetchServers(this.uid);
	}
}
