/*
 * Fills a NativeAdView row from a NativeAd looked up by position in its own ads list. The
 * constructor registers the headline, body, call-to-action and icon child views with the ad view
 * once. bindPosition then copies the ad's texts and an image into those views and hands the ad to
 * the view. It overrides bindPosition, so the base class's stored position and onBind hook are
 * bypassed.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.music.player.simple.R;

import java.util.List;

public class NativeAdViewHolder extends BindableViewHolder {
    private List ads;
    private NativeAdView adView;

    public NativeAdViewHolder(View itemView, List ads) {
        super(itemView);
        this.ads = ads;
        adView = (NativeAdView) itemView;
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.tv_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.iv_avatar));
    }


    private void bindAd(NativeAd nativeAd) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // With no icon, the first of the ad's images is used; with neither, the icon view keeps
        // whatever drawable an earlier bind left in the recycled view.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images != null) {
                if (images.size() > 0) {
                    ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
                }
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
        }
        // The ad is attached last, after its asset views hold content, so the ads SDK tracks
        // clicks and impressions against the filled views.
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onBind() {
    }

    @Override
    public void bindPosition(int position) {
        // The position indexes this holder's ads list, and the entry must be a NativeAd or the
        // cast throws.
        bindAd((NativeAd) ads.get(position));
    }
}
