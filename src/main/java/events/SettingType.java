package events;

/**
 * Kinds of SettingEvent.
 */
public enum SettingType {
	BACKGROUND_CHANGED
}
