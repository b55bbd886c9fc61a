package events;

/**
 * EventBus message about playback; subscribers refresh on it.
 */
public class PlaybackEvent {
}
