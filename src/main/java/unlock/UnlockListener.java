package unlock;

/**
 * Told when the user swipes the lock-screen player away.
 */
public interface UnlockListener {
    void onUnlock();
}
