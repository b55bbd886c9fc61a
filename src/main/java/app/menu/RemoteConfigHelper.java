/*
 * Wraps Firebase Remote Config. initRemoteConfig sets a minimum fetch interval and in-app
 * defaults, then starts fetchAndActivate, while the two readers return the active boolean for
 * their key. Both readers initialize FirebaseApp themselves and return true if anything throws.
 */
package app.menu;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.utility.DebugLog;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteConfigHelper {

  public static boolean isAdsEnabled(Context context) {
    boolean isAdsEnabled = true;
    try {
      FirebaseApp.initializeApp(context);
      FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      // Until defaults or fetched values are active, Remote Config returns its own boolean default
      // of false for this key, not this method's true.
      isAdsEnabled = firebaseRemoteConfig.getBoolean("show_ads");
    } catch (Exception e) {
      DebugLog.loge(e);
    }
    return isAdsEnabled;
  }

  public static boolean isEuConsentEnabled(Context context) {
    boolean isEuConsentEnabled = true;
    try {
      FirebaseApp.initializeApp(context);
      FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
      isEuConsentEnabled = firebaseRemoteConfig.getBoolean("show_consent_eu");
    } catch (Exception ignored) {}
    return isEuConsentEnabled;
  }

  private static void logFetchResult(Task<Boolean> task) {
    if (task.isSuccessful()) {
      DebugLog.loge("Fetch Succeeded");
    } else {
      DebugLog.loge("Fetch Failed");
    }
  }

  public static void initRemoteConfig(Context context) {
    FirebaseRemoteConfig firebaseRemoteConfig;
    try {
      FirebaseApp.initializeApp(context);
      firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    } catch (IllegalStateException ignored) {
      FirebaseCrashlytics.getInstance().recordException(new Exception("FirebaseApp initializeApp return null"));
      return;
    }
    FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(43200)
        .build();
    firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    Map<String, Object> map = new HashMap<>();
    map.put("show_ads", true);
    map.put("admob_force_consent", true);
    map.put("show_consent_eu", true);
    // All three keys default to true when no fetched value exists.
    firebaseRemoteConfig.setDefaultsAsync(map);

    Task<Boolean> fetchAndActivate = firebaseRemoteConfig.fetchAndActivate();
    // The fetch outcome is only logged; values activated by the fetch are seen by later reader
    // calls.
    fetchAndActivate.addOnCompleteListener(task -> logFetchResult(task));
  }

}
