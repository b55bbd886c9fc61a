package analytics;

import android.content.Context;

import app.ui3.EventTracker;

/**
 * Reports screen views to the app's event tracker; a null name stands for the calling screen.
 */
public class AnalyticsHelper {
    private final Context context;

    public AnalyticsHelper(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        EventTracker.logEvent(context, screenName != null ? screenName : context.getClass().getSimpleName());
    }
}
