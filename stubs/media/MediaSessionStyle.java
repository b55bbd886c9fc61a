// Stands in for androidx.media's NotificationCompat.MediaStyle (androidx.media is not served): applies the platform MediaStyle.
package media;

import android.app.Notification;
import android.media.session.MediaSession;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

public class MediaSessionStyle extends NotificationCompat.Style {

    private MediaSession.Token token;
    private int[] compactActions;

    public MediaSessionStyle setMediaSession(MediaSession.Token token) {
        this.token = token;
        return this;
    }

    public MediaSessionStyle setShowActionsInCompactView(int... actions) {
        this.compactActions = actions;
        return this;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        Notification.MediaStyle style = new Notification.MediaStyle();
        if (token != null) {
            style.setMediaSession(token);
        }
        if (compactActions != null) {
            style.setShowActionsInCompactView(compactActions);
        }
        builder.getBuilder().setStyle(style);
    }
}
