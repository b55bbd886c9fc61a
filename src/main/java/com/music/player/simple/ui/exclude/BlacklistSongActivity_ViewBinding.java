/*
 * Connects BlacklistSongActivity's annotated fields to views looked up by id in the given root
 * view, and routes clicks on iv_action to btActionClick. A required view that is missing or of the
 * wrong type makes the ButterKnife Utils lookups throw. unbind reverses every step and calls the
 * base binding last.
 */
package com.music.player.simple.ui.exclude;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class BlacklistSongActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private BlacklistSongActivity target;

    private View viewIvAction;

    public BlacklistSongActivity_ViewBinding(BlacklistSongActivity target, View source) {
        // The base class binds its own fields first, before the ones declared in the subclass.
        super(target, source);
        this.target = target;

        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(
                source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(
                source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.tvTitle = Utils.findRequiredViewAsType(
                source, R.id.tv_heading, "field 'tvTitle'", TextView.class);
        // One lookup serves both the field and the click listener, so the description names both
        // for the error message.
        View actionView = Utils.findRequiredView(source, R.id.iv_action,
                "field 'ivToolbarAction' and method 'btActionClick'");
        target.ivToolbarAction = Utils.castView(actionView, R.id.iv_action, "field 'ivToolbarAction'",
                ImageView.class);
        // Kept so that unbind can remove the listener after the target's own field has been
        // cleared.
        this.viewIvAction = actionView;
        // ButterKnife's debouncing listener collapses rapid repeated taps, so a quick double tap
        // does not run btActionClick twice.
        actionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btActionClick();
            }
        });
        target.hiddenFragContainer = Utils.findRequiredViewAsType(
                source, R.id.fr_exclude_folder, "field 'hiddenFragContainer'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        BlacklistSongActivity target = this.target;
        // A second call to unbind throws rather than silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarExcludeSongs     = null;
        target.llBannerBottom          = null;
        target.container               = null;
        target.tvTitle                 = null;
        target.ivToolbarAction         = null;
        target.hiddenFragContainer     = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        viewIvAction.setOnClickListener(null);
        viewIvAction = null;

        super.unbind();
    }
}
