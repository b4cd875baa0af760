/*
 * Runs the SMMSManager shutdown on the separate thread that LogoutClickListener starts.
 */
package com.renbevik.ssms.ui;

import com.renbevik.ssms.SMMSManager;

class LogoutRunnable implements Runnable {
		
		final LogoutClickListener owner;
		
		LogoutRunnable(LogoutClickListener listener) {
			this.owner = listener;
		}
		
		@Override
		public void run() {
			SMMSManager.instance.shutdown();
		}
}
