/*
 * Connects GenreDetailsFragment's bound fields and click handlers to views in the inflated layout,
 * on top of the base fragment binding. The constructor looks up each required view by id and fails
 * with a message naming the field or method if it is missing. Each click listener is a
 * DebouncingOnClickListener, which drops rapid repeat clicks before calling the fragment's
 * handler. unbind reverses this: it nulls the fragment's fields, removes the listeners and finally
 * unbinds the base.
 */
package com.music.player.simple.ui.genre.details;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class GenreDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept only so unbind can clear the fragment's fields; it is set to null on unbind.
     */
    private GenreDetailsFragment target;
    /**
     * The three clickable views are kept so unbind can remove their listeners.
     */
    private View viewShuffle;
    private View viewSort;
    private View viewBack;

    public GenreDetailsFragment_ViewBinding(final GenreDetailsFragment target, View source) {
        super(target, source);
        this.target = target;
        target.rvDetail = Utils.findRequiredViewAsType(source, R.id.rv_detail, "field 'rvDetail'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_detail, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvTitle'", TextView.class);
        // The shuffle button serves as both the btnShuffleAll field and the shuffAllSong click
        // target.
        View view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        this.viewShuffle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // The sort button has no field, only a click handler; the clicked view is passed on as the
        // menu anchor.
        View view2 = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        this.viewSort = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.ib_detail_back, "method 'onBack'");
        this.viewBack = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        GenreDetailsFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rvDetail = null;
            target.swipeRefresh = null;
            target.tvTitle = null;
            target.btnShuffleAll = null;
            target.llBannerBottom = null;
            this.viewShuffle.setOnClickListener((View.OnClickListener) null);
            this.viewShuffle = null;
            this.viewSort.setOnClickListener((View.OnClickListener) null);
            this.viewSort = null;
            this.viewBack.setOnClickListener((View.OnClickListener) null);
            this.viewBack = null;
            // The base binding is released last, after this class's own fields and listeners.
            super.unbind();
        }
    }
}
