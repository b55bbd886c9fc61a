package helpers;

/**
 * Hooks the list screens call from their adapter callbacks with themselves as the argument. The
 * screens keep their own state, so there is nothing to do here.
 */
public final class ListenerHelper {
	private ListenerHelper() {
	}

	public static void onOrderChanged(Object screen) {
	}

	public static void handle(Object screen) {
	}

	public static void register(Object screen) {
	}

	public static void onItemsCleared(Object screen) {
	}

	public static void attachListener(Object screen) {
	}
}
