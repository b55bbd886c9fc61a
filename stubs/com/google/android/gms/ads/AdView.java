// Stand-in for Google Mobile Ads' AdView (not served): an empty view group; every load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// The listener in place when the answer arrives hears it, as with the SDK.
	public void loadAd(AdRequest request) {
		NoFill.post(() -> {
			if (adListener != null) {
				adListener.onAdFailedToLoad(NoFill.error());
			}
		});
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		adListener = null;
		removeAllViews();
	}
}
