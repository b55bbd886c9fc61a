/*
 * Event kinds that LifecycleDispatcher maps one-to-one onto LifecycleFrameLayout callbacks.
 */
package app.lifecycle;

public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY;

}
