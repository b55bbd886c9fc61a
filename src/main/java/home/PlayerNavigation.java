package home;

/**
 * What the main screen offers its helpers: opening the player screens and hearing a refused
 * storage permission.
 */
public interface PlayerNavigation {
    void openPlayerScreen();

    void openQueueScreen();

    void onStoragePermissionDenied();
}
