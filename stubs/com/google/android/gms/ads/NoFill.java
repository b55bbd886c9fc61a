// Stand-in for Google Mobile Ads (not served): helper that reports "no fill" the way the SDK does, on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
	static final int ERROR_CODE_NO_FILL = 3;
	static final String DOMAIN = "com.google.android.gms.ads";

	static LoadAdError error() {
		return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private NoFill() {
	}
}
