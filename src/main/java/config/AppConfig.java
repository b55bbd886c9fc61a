package config;

/**
 * Build switches: debug logging and test ads, and whether this build sells "remove ads".
 */
public class AppConfig {
	public static boolean debug = false;
	public static boolean premium = true;
	public static boolean useTestAds = false;
	public static boolean TEST_MODE = false;
}
