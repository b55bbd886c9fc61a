/*
 * Fans lifecycle events out to registered LifecycleFrameLayout instances. register appends a
 * layout to a list. dispatchEvent walks that list in registration order and calls, on each layout,
 * the callback that matches the event.
 */
package app.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {

    /**
     * Raw list filled only by register, so every element is a LifecycleFrameLayout and the casts
     * in dispatchEvent hold. Duplicates are kept, and a layout registered twice receives each
     * event twice.
     */
    private final List observers;

    public LifecycleDispatcher() {
        observers = new ArrayList();
    }

    public void register(LifecycleFrameLayout lifecycleFrameLayout) {
        observers.add(lifecycleFrameLayout);
    }

    public void dispatchEvent(LifecycleEvent lifecycleEvent) {
        if (observers != null) {
            for (int i = 0; i < observers.size(); i++) {
                // ON_CREATE calls onCreate on each layout again, on top of the call each
                // LifecycleFrameLayout already makes from its own constructor.
                if (lifecycleEvent == LifecycleEvent.ON_CREATE) {
                    ((LifecycleFrameLayout) observers.get(i)).onCreate();
                } else if (lifecycleEvent == LifecycleEvent.ON_START) {
                    ((LifecycleFrameLayout) observers.get(i)).onActivityStart();
                } else if (lifecycleEvent == LifecycleEvent.ON_RESUME) {
                    ((LifecycleFrameLayout) observers.get(i)).onActivityResume();
                } else if (lifecycleEvent == LifecycleEvent.ON_PAUSE) {
                    ((LifecycleFrameLayout) observers.get(i)).onActivityPause();
                } else if (lifecycleEvent == LifecycleEvent.ON_STOP) {
                    ((LifecycleFrameLayout) observers.get(i)).onActivityStop();
                } else if (lifecycleEvent == LifecycleEvent.ON_DESTROY) {
                    ((LifecycleFrameLayout) observers.get(i)).onActivityDestroy();
                }
            }
        }

    }

}
