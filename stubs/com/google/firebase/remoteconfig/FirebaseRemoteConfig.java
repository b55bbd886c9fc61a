// Stand-in for Firebase Remote Config (not served): no backend, so a fetch fails and the registered defaults are the active values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig instance;

	private final Map<String, Object> defaults = new HashMap<>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null) {
			instance = new FirebaseRemoteConfig();
		}
		return instance;
	}

	public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
		return Tasks.forResult(null);
	}

	public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
		this.defaults.clear();
		this.defaults.putAll(defaults);
		return Tasks.forResult(null);
	}

	public Task<Boolean> fetchAndActivate() {
		return Tasks.forException(new Exception("Remote Config backend not available"));
	}

	// As the real client: a missing key reads false; strings "true"/"1"/"yes"/"on" read true.
	public synchronized boolean getBoolean(String key) {
		Object value = defaults.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value == null) {
			return false;
		}
		String s = value.toString().toLowerCase();
		return s.equals("true") || s.equals("1") || s.equals("yes") || s.equals("on");
	}
}
