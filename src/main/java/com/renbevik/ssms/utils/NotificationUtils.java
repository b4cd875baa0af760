/*
 * Builds a notification through NotificationCompat on the single channel "ssms", named after the
 * app. On API 26 and later the channel is created first. Creating a channel that already exists
 * with the same values does nothing, so calling this on every notification is harmless.
 */
package com.renbevik.ssms.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.renbevik.ssms.R;

public class NotificationUtils {
    // Android 8 and later show a notification only in a channel.
    private static final String CHANNEL_ID = "ssms";

    public static Notification buildNotification(Context context, PendingIntent contentIntent, int iconId,
                                                 CharSequence contentTitle, CharSequence tickerText, CharSequence contentText,
                                                 boolean isOngoing, Uri soundUri, long[] vibratePattern) {
        // On API 26 and later, sound and vibration come from the channel's settings rather than
        // from the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // On older releases the channel id is ignored and the builder's sound and vibration apply.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(iconId)
                .setContentTitle(contentTitle)
                .setTicker(tickerText)
                .setContentText(contentText)
                .setOngoing(isOngoing)
                .setSound(soundUri)
                .setVibrate(vibratePattern);

        return builder.build();
    }

}
