/*
 * Keeps the app's language choice in static memory, loads it lazily from the default shared
 * preferences, and builds contexts whose configuration uses it; the value "auto" leaves the
 * context as it is. The three is-methods report only whether the choice has been loaded or set.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * App language setting ("auto" follows the system) and the contexts that carry it; also the
 * letters of the list index and whether the index is offered.
 */
public class AdsConfig {
	private static final String KEY_LANGUAGE = "app_language";
	private static final String AUTO = "auto";

	/**
	 * Holds twenty-eight entries: "&", then A to Z, then "#". The descending array is exactly this
	 * one reversed.
	 */
	public static final String[] LETTERS_ASC = {"&", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	public static final String[] LETTERS_DESC = {"#", "Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q", "P", "O",
			"N", "M", "L", "K", "J", "I", "H", "G", "F", "E", "D", "C", "B", "A", "&"};
	/**
	 * These aliases point to the same two arrays rather than copies, so a write to any element
	 * shows under every name for that order.
	 */
	public static final String[] alphabetAscending = LETTERS_ASC;
	public static final String[] alphabetDescending = LETTERS_DESC;
	public static final String[] ALPHABET_ASCENDING = LETTERS_ASC;
	public static final String[] ALPHABET_DESCENDING = LETTERS_DESC;

	// Set once the stored language has been read.
	public static boolean loaded;
	private static String language = AUTO;

	public static void init(Context context) {
		// With a null context it returns without loading, so the language stays "auto" and loaded
		// stays false until a call that passes a context.
		if (loaded || context == null) {
			return;
		}
		language = prefs(context).getString(KEY_LANGUAGE, AUTO);
		loaded = true;
	}

	public static boolean isEnabled() {
		return loaded;
	}

	public static boolean isReady() {
		return loaded;
	}

	public static boolean isAlphabetEnabled() {
		return loaded;
	}

	public static void setLanguage(Context context, String code) {
		// Memory is updated before the preference write, and apply writes in the background, so
		// getLanguage returns the new code at once.
		language = code;
		loaded = true;
		prefs(context).edit().putString(KEY_LANGUAGE, code).apply();
	}

	public static String getLanguage(Context context) {
		init(context);
		return language;
	}

	public static Context updateContext(Context context) {
		Locale locale = getLocale(context);
		if (locale == null) {
			return context;
		}
		// This also changes the JVM default locale for the whole process, not just for the
		// returned context.
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}

	public static Context wrapContext(Context context) {
		return updateContext(context);
	}

	public static Context localizedContext(Context context) {
		return updateContext(context);
	}

	public static Context getContext(Context context) {
		return updateContext(context);
	}

	public static Context getLocaleContext(Context context) {
		return updateContext(context);
	}

	// Null while the language follows the system.
	private static Locale getLocale(Context context) {
		String code = getLanguage(context);
		if (code == null || AUTO.equalsIgnoreCase(code)) {
			return null;
		}
		// A hyphenated code becomes a language and country, so "pt-BR" gives Locale("pt", "BR")
		// while "fr" gives Locale("fr"). Only the first two parts are used.
		String[] split = code.split("-");
		return split.length > 1 ? new Locale(split[0], split[1]) : new Locale(code);
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
