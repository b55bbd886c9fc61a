// Stand-in for Google Mobile Ads' NativeAd (not served); no instance is ever loaded.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {
	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract Image getIcon();

	public abstract List<Image> getImages();

	public abstract void destroy();

	public interface OnNativeAdLoadedListener {
		void onNativeAdLoaded(NativeAd nativeAd);
	}

	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
