/*
 * logEvent accepts a context and an event name and does nothing with them.
 */
package app.ui3;

import android.content.Context;

public abstract class EventTracker {
	public static void logEvent(Context context, final String event){
	}

}
