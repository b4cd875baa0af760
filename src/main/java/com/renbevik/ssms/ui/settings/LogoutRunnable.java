/*
 * Calls the shared manager's shutdown on whatever thread runs it; LogoutDialogListener starts it
 * on a new thread.
 */
package com.renbevik.ssms.ui.settings;

import com.renbevik.ssms.SMMSManager;

class LogoutRunnable implements Runnable {

  final LogoutDialogListener listener;

  LogoutRunnable(LogoutDialogListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    SMMSManager.instance.shutdown();
  }

}
