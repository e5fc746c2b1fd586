/*
 * Posts notifications on a single silent, high-importance channel, creating that channel on the
 * first post, and clears the id-1 notification. The shared showing flag gates the cancel:
 * cancelNotification acts only while the flag is set and resets it atomically, so two racing calls
 * cancel once.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import app.utils.AppConfig2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Posts and clears the app's notifications on its one channel. Id 1 is the notification about
 * new earphones nearby; showing tells whether it is up.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "HeyMelody_Channel";
    public static final AtomicBoolean showing = new AtomicBoolean(false);

    private NotificationHelper() {
    }

    /**
     * Clears the new-earphones notification if it is up.
     */
    public static void cancelNotification(Context context) {
        // getAndSet(false) tests and clears the flag in one step; a null context, or a flag that
        // is already false, does nothing.
        if (context != null && showing.getAndSet(false)) {
            context.getSystemService(NotificationManager.class).cancel(1);
        }
    }

    /**
     * Posts a notification under the id, replacing an earlier one with the same id; flags are
     * Notification flags such as FLAG_AUTO_CANCEL (16).
     */
    public static void show(Context context, int id, int priority, int icon, String title, String text, PendingIntent contentIntent, int flags) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is created only when its id is not registered yet, so later posts reuse it.
        // Android keeps a channel's importance and sound once it exists, so changing them here
        // does not affect an installed channel.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            // The channel is named after the app, which is what users see in the system's
            // notification settings.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, AppConfig2.getAppName(context), NotificationManager.IMPORTANCE_HIGH);
            // A null sound makes the channel silent.
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .build();
        // OR-ing keeps the flags the builder set. For example, flags 16 adds auto-cancel, so a tap
        // dismisses the notification.
        notification.flags |= flags;
        manager.notify(id, notification);
    }
}
