package app.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * A Notification.Builder on the given channel where channels exist.
 */
public class NotificationBuilders {

    public static Notification.Builder createBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            return new Notification.Builder(context, channelId);
        }
        return new Notification.Builder(context);
    }
}
