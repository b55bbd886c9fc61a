/*
 * Connects PlaylistDetailsFragment's view fields and four click handlers to views under the source
 * view once the base binding has run, and undoes this on unbind. Each clickable view is kept in
 * its own field so unbind can remove its listener. The back button is kept only for that, having
 * no fragment field. unbind clears target24 first, so a second call throws. It then nulls the
 * fields and listeners and calls super.unbind last.
 */
package com.music.player.simple.ui.playlist.details;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

@SuppressWarnings("all")
public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private PlaylistDetailsFragment target24;

    private View moreButtonView;
    private View addButtonView;
    private View sortButtonView;
    private View backButtonView;

    public PlaylistDetailsFragment_ViewBinding(PlaylistDetailsFragment target, View source) {
        // Base bindings are set up before this class's own.
        super(target, source);

        this.target24 = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and
        // its message names the field.
        target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
        target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
        target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
        target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
        // Lookup and cast are separate steps so the same view can also be kept in moreButtonView
        // for listener cleanup.
        view = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        target.ivPlMore = Utils.castView(view, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        moreButtonView = view;
        // Debounced clicks open the more popup through onShowAlbumContextMenu.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onShowAlbumContextMenu();
            }
        });
        target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
        target.ivPlDetailAdd = Utils.castView(view, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
        addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAddSongToPlaylist();
            }
        });
        target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'flBtSort' and method 'sortListSong'");
        target.flBtSort = Utils.castView(view, R.id.btn_sort_list, "field 'flBtSort'", FrameLayout.class);
        sortButtonView = view;
        // The clicked view is passed on, and sortListSong anchors the sort menu on it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.sortListSong(clicked);
            }
        });
        target.fabTipDrag = Utils.findRequiredViewAsType(source, R.id.fab_tip_drag, "field 'fabTipDrag'", FloatingActionButton.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // Found only for its click handler, so the description names just the method.
        view = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onBack();
            }
        });

    }

    @Override
    public void unbind() {
        PlaylistDetailsFragment target = this.target24;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target24 = null;

        target.tvPlDetailTitle = null;
        target.rvPlDetail = null;
        target.swipeRefreshPlDetail = null;
        target.ivPlDetailNoSong = null;
        target.ivPlMore = null;
        target.tvPlDetailNoSong = null;
        target.ivPlDetailAdd = null;
        target.llAdsContainerEmptyPlDetail = null;
        target.flBtSort = null;
        target.fabTipDrag = null;
        target.llBannerBottom = null;

        // Each anonymous listener holds the fragment, so removing them drops those references from
        // the views.
        moreButtonView.setOnClickListener(null);
        moreButtonView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
        sortButtonView.setOnClickListener(null);
        sortButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;

        // The base class is unbound only after this class's fields are cleared.
        super.unbind();
    }
}
