/*
 * Posts the upload status notification from the application context and keeps a static flag saying
 * whether an upload is in progress. Every method uses notification id 1044, so the uploading,
 * failed and success notices replace one another, and cancelNotification removes whichever one is
 * showing. showUploading sets the flag, showFailed and showSuccess clear it, and
 * cancelNotification leaves it unchanged. showSuccess also starts UploadCompleteTask on a new
 * thread.
 */
package com.renbevik.ssms.connection;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.login.EntranceActivity;
import com.renbevik.ssms.utils.NotificationUtils;

public class UploadNotifier
{
	public static boolean uploading = false;
    public static void showUploading() {
        uploading = true;
        Context appContext = SSMSApplication.getInstance().getApplicationContext();
        NotificationManager mNM = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.icon;

        CharSequence tickerText = appContext.getString(R.string.upload_start_upload);
        CharSequence contentText = appContext.getString(R.string.upload_uploading);

        // Unlike the one in showFailed, this intent names no component and carries no extras.
        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        // Passes true where the failed and success notices pass false, and passes an empty
        // summary.
        mNM.notify(1044, NotificationUtils.buildNotification(appContext,
                contentIntent, icon, contentText, tickerText, "",
                true, Uri.EMPTY, null));
    }

    public static void showFailed() {
        uploading = false;
        Context appContext = SSMSApplication.getInstance().getApplicationContext();
        NotificationManager mNM = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.icon;

        CharSequence tickerText = appContext.getString(R.string.upload_failed);
        CharSequence contentText = appContext.getString(R.string.upload_part_of_failed);
        CharSequence summeryText = appContext.getString(R.string.upload_click_to_view);

        // Only the failure notice targets a named screen: EntranceActivity receives the
        // upload_failed extra set to true.
        Intent notificationIntent = new Intent(appContext, EntranceActivity.class);
        notificationIntent.putExtra("upload_failed", true);
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        mNM.notify(1044, NotificationUtils.buildNotification(appContext,
                contentIntent, icon, contentText, tickerText, summeryText,
                false, Uri.EMPTY, null));
    }

    public static void showSuccess() {
        uploading = false;
        Context appContext = SSMSApplication.getInstance().getApplicationContext();
        NotificationManager mNM = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.icon;

        CharSequence tickerText = appContext.getString(R.string.upload_success);
        CharSequence contentText = appContext.getString(R.string.upload_success);
        CharSequence summeryText = "";

        Intent notificationIntent = new Intent();
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent,
                Intent.FLAG_ACTIVITY_NEW_TASK);

        mNM.notify(1044, NotificationUtils.buildNotification(appContext,
                contentIntent, icon, contentText, tickerText, summeryText,
                false, Uri.EMPTY, null));

        // The completion task starts after the notice is posted and runs on its own thread, so
        // this call returns without waiting for it.
        Thread thread =  new Thread(new UploadCompleteTask());
        thread.start();
    }

    public static void cancelNotification() {
        Context appContext = SSMSApplication.getInstance().getApplicationContext();
        NotificationManager mNM = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels by the shared id. The uploading flag is not touched here, so it can still read
        // true after a cancel.
        mNM.cancel(1044);
    }
}
