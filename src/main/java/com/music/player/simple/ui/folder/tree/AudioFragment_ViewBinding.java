/*
 * Connects AudioFragment's view fields to the views found by id in its inflated layout. It also
 * routes touches on the root switch to switchStatus and clicks on the back button to
 * onBtBackClick. Required lookups fail when the layout lacks the id. unbind reverses every
 * assignment and listener and can run only once.
 */
package com.music.player.simple.ui.folder.tree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
    private AudioFragment target;
    /**
     * Both views are kept so that unbind can remove the listeners set on them.
     */
    private View swShowRootView;
    private View backButtonView;

    @SuppressLint("ClickableViewAccessibility")
    public AudioFragment_ViewBinding(final AudioFragment target, View source) {
        super(target, source);
        this.target = target;
        target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
        View showRootView = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
        target.swShowRoot =  Utils.castView(showRootView, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
        this.swShowRootView = showRootView;
        // The touch is forwarded to switchStatus, and its return value decides whether the switch
        // gets the event itself.
        showRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return target.switchStatus(Utils.castParam(view, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
            }
        });
        target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
        target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.rootOnAccess = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess'");
        // From here on, source refers to the back button rather than the layout root, so it must
        // be the last lookup.
        source = Utils.findRequiredView(source, R.id.ib_back, "method 'onBtBackClick'");
        this.backButtonView = source;
        // ButterKnife's debouncing listener drops rapid repeated clicks, so one back tap pops only
        // one folder.
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBtBackClick();
            }
        });
    }

    /**
     * A second call throws, because target is cleared on the first. Fields and listeners are
     * nulled before the base class unbinds its own bindings.
     */
    @Override
    public void unbind() {
        AudioFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rvFolder = null;
            target.swShowRoot = null;
            target.swipeRefreshFolders = null;
            target.tvCurrentPath = null;
            target.ivSongNoSong = null;
            target.tvSongNoSong = null;
            target.llAdsContainerEmptySong = null;
            target.rootOnAccess = null;
            this.swShowRootView.setOnTouchListener((View.OnTouchListener)null);
            this.swShowRootView = null;
            this.backButtonView.setOnClickListener((View.OnClickListener)null);
            this.backButtonView = null;
            super.unbind();
        }
    }
}
