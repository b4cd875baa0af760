/*
 * Coordinates update checks and prompts. checkUpdate queues an UpdateCheckTask, which writes
 * update_level and update_url through saveUpdateInfo. showUpdateDialogIfNeeded later reads those
 * values. Unless the installed version has risen since the check, it shows a non-cancelable dialog
 * whose buttons are UpdateLinkClickListener and UpdateDismissListener. Every value here uses the
 * same shared preferences file, which the check task and PasswordLocker also write.
 */
package com.renbevik.ssms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateUtil {
    final static Logger LOG = new Logger("UpdateUtil", true);
    static ExecutorService executor;

    public static void checkUpdate(Context context, Handler handler, boolean showNoUpdate) {
        // Created on first use and then reused, so each check queued on this one thread waits
        // behind the earlier ones.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new UpdateCheckTask(handler, showNoUpdate, context));
    }


    public static int getVersionCode(Context context) {
        // Returned when the package lookup fails.
        int currentVersion = 100;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return currentVersion;
    }

    // Level 0: no update, 1: suggested update, 2: forced update.
    static void saveUpdateInfo(int level, String url) {
        SharedPreferences.Editor editor = SSMSApplication.instance
                .getApplicationContext()
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("update_level", level);
        editor.putString("update_url", url);
        editor.commit();
    }

    public static void saveLastUpdateTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.renbevik.ssms.prefes",
                Context.MODE_PRIVATE);
        Date now = new Date();
        sp.edit().putLong("lastUpdate", now.getTime()).commit();
    }

    private static int getUpdateLevel() {
        return SSMSApplication.instance
                .getApplicationContext()
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .getInt("update_level", 0);
    }

    public static boolean showUpdateDialogIfNeeded(Activity context) {
        boolean result = false;
        int updateLevel = getUpdateLevel();
        if (updateLevel != 0) {
            int versionCode = getVersionCode(context);
            // A saved version below the installed one means the app was upgraded after the check.
            // The stale level is then cleared and no dialog is shown: saved 5 with installed 6
            // resets to level 0.
            if (SSMSApplication.getCurrentVersion() < versionCode) {
                SSMSApplication.saveCurrentVersion(versionCode);
                saveUpdateInfo(0, "");
            } else {
                // The cast requires the passed activity to be a BaseActivity, otherwise it throws
                // ClassCastException.
                BaseActivity baseActivity = (BaseActivity) context;
                // The dialog appears only when this activity is current, yet result is still set
                // to true, so callers learn that an update is pending either way.
                if (baseActivity.isCurrentActivity()) {
                    String updateMessage = updateLevel == 2
                                           ? context.getString(R.string.force_update)
                                           : context.getString(R.string.suggest_update);
                    String updateUrl = getUpdateUrl();
                    OnClickListener onUpdateListener = new UpdateLinkClickListener(updateUrl, context);
                    OnClickListener onDismisslistener = new UpdateDismissListener(context, updateLevel);
                    // The last argument is false only for a forced update, and for level 2 the
                    // decline button also closes all activities.
                    DialogHelper.showNonCancelableDialog("升级",
                                                         updateMessage,
                                                         "升级",
                                                         onUpdateListener,
                                                         "暂不升级",
                                                         onDismisslistener,
                                                         context,
                                                         updateLevel != 2);
                }
                result = true;
            }
        }
        return result;
    }

    private static String getUpdateUrl() {
        return SSMSApplication.instance
                .getApplicationContext()
                .getSharedPreferences("com.renbevik.ssms.prefes", Context.MODE_PRIVATE)
                .getString("update_url", "");
    }

}
