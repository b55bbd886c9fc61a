package callbacks;

/**
 * Player state callbacks that PlaybackActivity hands to its registered listeners.
 */
public interface PlayerCallbacks {
	void onServiceConnected();

	void onServiceDisconnected();

	void onPlayingMetaChanged();

	void onShuffleModeChanged();

	void onRepeatModeChanged();

	void onPlayStateChanged();

	void onQueueChanged();

	void onMediaStoreChanged();
}
