/*
 * Posts one notification on the "messages" channel. On Android 8.0 and later it creates that
 * channel first, because notifications there need one. The id is both the notification's key and
 * the PendingIntent request code, so each id keeps its own tap intent.
 */
package com.sytalor.todaybusiness.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sytalor.todaybusiness.R;

/**
 * Posts a message notification; tapping it opens the app.
 */
public class NotificationSender {
    private static final String CHANNEL_ID = "messages";

    /** A later notification with the same id replaces the earlier one. */
    public static void send(Context context, String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // An app with no declared icon reports 0, so the system chat icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // FLAG_UPDATE_CURRENT reuses a pending intent with the same request code and refreshes
            // its extras. Newer Android versions require a mutability flag such as FLAG_IMMUTABLE.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
