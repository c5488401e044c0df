/*
 * Builds one notification on the "shareDevice" channel and posts it through the system
 * NotificationManager.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public abstract class NotificationUtils {

    public static void showNotification(Context context, int icon, PendingIntent pendingIntent, String content, String title, int manager_state) {
        // Of the two setAutoCancel calls the later one, true, takes effect, so tapping the
        // notification dismisses it; on platforms with notification channels, the channel must
        // already exist for it to be shown.
        Notification notification = new NotificationCompat.Builder(context, "shareDevice")
                .setCategory("status")
                .setContentText(content)
                .setAutoCancel(false)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10 means each call replaces the notification posted by the previous call.
        notificationManager.notify(10, notification);
    }
}
