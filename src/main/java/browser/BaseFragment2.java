package browser;

import android.view.View;
import android.view.ViewGroup;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.folder.tree.FileMemoryAdapter;

import app.ui3.AdsManager;
import app.ui3.NativeAdCache;

/**
 * Base of the folder tree screen: the back key goes to onBackPressed before the child back stack.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected FileMemoryAdapter adapter;

    /**
     * True when the key was used here.
     */
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected boolean hasVisibleContent() {
        if (onBackPressed()) {
            return true;
        }
        return super.hasVisibleContent();
    }

    protected void showEmptyAds() {
        View root = getView();
        if (root == null || NativeAdCache.bottomBanner == null || !AdsManager.canShowAds(getContext()))
            return;
        ViewGroup container = root.findViewById(R.id.ll_ads_container_empty);
        if (container != null)
            AdsManager.attachView(getContext(), container, NativeAdCache.bottomBanner);
    }
}
