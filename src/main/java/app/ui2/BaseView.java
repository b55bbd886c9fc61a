package app.ui2;

/**
 * Marker for screens that own an AttachableItem presenter.
 */
public interface BaseView {
}
