package events;

/**
 * EventBus message for a changed setting and its new value.
 */
public class SettingEvent {
	private final SettingType type;
	private final int value;

	public SettingEvent(SettingType type, int value) {
		this.type = type;
		this.value = value;
	}

	public SettingType getType() {
		return type;
	}

	public int getValue() {
		return value;
	}
}
