/*
 * Counts wrong password attempts and locks input after every third one. The remaining lock time is
 * kept in shared preferences so that a lock carries over when a new locker is built. The
 * constructor calls resumeLockIfNeeded, which restarts a countdown from any saved positive time.
 * onWrongPassword starts a fresh countdown of lockSeconds. LockCountdownThread reads running,
 * handler and LOG, clears locked when it finishes, and writes the remaining time back through
 * saveLockTime.
 */
package com.renbevik.ssms.utils;

import android.content.Context;
import android.os.Handler;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

public class PasswordLocker {

    int wrongPasswordCount;
    int lockSeconds;
    /**
     * No method in this class sets this false. The countdown thread checks it on each step and
     * stops without unlocking once it is false.
     */
    boolean running;
    boolean locked;
    Handler handler;
    Context context;
    Logger LOG = new Logger("Timer", true);

    public PasswordLocker(Context c, Handler h) {
        context = c;
        handler = h;
        wrongPasswordCount = 0;
        lockSeconds = 60;
        running = true;
        locked = false;
        resumeLockIfNeeded();
    }

    // Message 13 tells the handler that input is locked.
    private void startLockCountdown(int initial) {
        handler.sendEmptyMessage(13);
        locked = true;
        LockCountdownThread thread = new LockCountdownThread(this, initial);
        thread.start();
    }

    public void resumeLockIfNeeded() {
        int lockTime = getLockTime();
        // Only a positive saved time resumes a lock. The default 0, or a negative value left by
        // the countdown, keeps input unlocked.
        if (lockTime > 0) {
            startLockCountdown(lockTime);
        }
    }

    public void saveLockTime(int value) {
        context
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .edit()
                .putInt("lockTime", value)
                .commit();
    }

    public void onWrongPassword(boolean clientAction) {
        wrongPasswordCount++;
        // The count is never reset, so attempts 1, 4, 7 get the first message, 2, 5, 8 the second,
        // and 3, 6, 9 the third message plus a new lock. When clientAction is false, every attempt
        // shows the same admin-modified message.
        if (wrongPasswordCount % 3 == 1) {
            SSMSApplication.showToast(clientAction
                    ? R.string.wrong_password
                    : R.string.password_modified_by_admin);
        } else if (wrongPasswordCount % 3 == 2) {
            SSMSApplication.showToast(clientAction
                    ? R.string.wrong_password_twice
                    : R.string.password_modified_by_admin);
        } else if (wrongPasswordCount % 3 == 0) {
            SSMSApplication.showToast(clientAction
                    ? R.string.wrong_password_third
                    : R.string.password_modified_by_admin);
            startLockCountdown(lockSeconds);
        }
    }

    public int getLockTime() {
        return context.getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE).getInt(
                "lockTime", 0);
    }

    public boolean isLocked() {
        return locked;
    }
}
