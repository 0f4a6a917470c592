/*
 * Posts the app's daily notification each time the alarm broadcast arrives. It uses the
 * daily_notification channel, shows the app name as the title, and opens MainActivity when tapped,
 * clearing itself.
 */
package pitc.com.smartptw.onewindowapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Receives MainActivity's daily alarm (pitc.onewindowapp.action.DISPLAY_NOTIFICATION) and posts
 * the daily notification, which opens MainActivity.
 */
public class NotificationReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8.0. Creating a channel with an id that already
        // exists does not add a second one, so repeating this on every broadcast still leaves one
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily notification",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23. Android 12 and later require every pending intent to
        // declare whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses the same pending intent each day
        // instead of creating another one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), flags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("See today's load management schedule and your billing information.")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The id is fixed at 1, so each day's notification replaces the previous one if it is
        // still showing.
        manager.notify(1, builder.build());
    }
}
