package com.renbevik.ssms.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class NotificationUtils {

    /**
     * Nothing else is set on the builder, so the notification is not auto-cancelled on tap. An
     * ongoing notification cannot be swiped away.
     */
    public static Notification buildNotification(Context context, PendingIntent contentIntent, int iconId,
                                                 CharSequence contentTitle, CharSequence tickerText, CharSequence contentText,
                                                 boolean isOngoing, Uri soundUri, long[] vibratePattern) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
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
