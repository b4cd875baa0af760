/*
 * Runs a lock countdown for a PasswordLocker on a background thread. It shares the owner's running
 * flag, handler, logger and locked field. When running is false, the loop stops early and neither
 * the unlock message nor the locked reset happens.
 */
package com.renbevik.ssms.utils;

class LockCountdownThread extends Thread {

    private final int remainingSeconds;

    LockCountdownThread(PasswordLocker owner, int lockSeconds) {
        remainingSeconds = lockSeconds;
        this.owner = owner;
    }

    final PasswordLocker owner;

    // Counts down in 5 second steps, persisting the remaining time; message 12 unlocks.
    @Override
    public void run() {
        int seconds = remainingSeconds;
        while (seconds > 0 && owner.running) {
            seconds -= 5;
            // Saving happens before the sleep, so 60 is stored as 55 at once and 0 is stored
            // before the last wait. A start value that is not a multiple of 5 ends negative: 7
            // saves 2 and then -3.
            owner.saveLockTime(seconds);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            owner.LOG.debug("lock thread on");
        }
        owner.LOG.debug("lock thread off");
        if (owner.running) {
            owner.handler.sendEmptyMessage(12);
            owner.locked = false;
        }
    }
}
