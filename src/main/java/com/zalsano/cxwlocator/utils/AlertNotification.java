package com.zalsano.cxwlocator.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zalsano.cxwlocator.R;

/**
 * Posts an alert in the status bar. On API 26 and later it goes through the app's one channel,
 * which is created on first use.
 */
public class AlertNotification {

    private static final String CHANNEL_ID = "alert";

    /**
     * A notification with the same id replaces the one already shown.
     */
    public static void notify(Context ctx, String title, String text, String ticker, int id) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        nm.notify(id, builder.build());
    }
}
