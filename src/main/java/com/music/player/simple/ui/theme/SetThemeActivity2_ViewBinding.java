/*
 * Binds the theme screen's views. After the base binding runs, each annotated field of
 * SetThemeActivity2 is filled by looking up its id in the source view, and the accept button gets
 * a click listener that calls btActionClick. unbind reverses this: it nulls every field and
 * detaches the listener before handing over to the base unbind. Each instance can unbind once, and
 * a second call throws.
 */
package com.music.player.simple.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class SetThemeActivity2_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Non-null while bound. It is set to null in unbind so a repeated unbind can be detected.
     */
    private SetThemeActivity2 target;

    /**
     * Kept so that unbind can remove the listener set on it.
     */
    private View viewBtAccept;

    /**
     * @param target Target class for view binding.
     * @param source Source on which the find methods will be invoked.
     */
    public SetThemeActivity2_ViewBinding(SetThemeActivity2 target, View source) {
        // The base class binds the fields it declares first.
        super(target, source);

        this.target = target;

        // Each required lookup fails with an exception naming the field from its description
        // string if the id is missing or the view has the wrong type.
        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
        target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.fl_preview_root_container, "field 'rootContainer'", ViewGroup.class);
        // Plain View fields use the untyped lookup, so no cast is made.
        target.bgContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'bgContainer'");
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.preview_img_bg, "field 'ivBg'", ImageView.class);
        target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_theme_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
        target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.preview_rv_list_song, "field 'rvPrevListSong'", RecyclerView.class);
        target.icSearch = Utils.findRequiredViewAsType(source, R.id.ib_song_search, "field 'icSearch'", ImageView.class);
        target.icShuffle = Utils.findRequiredViewAsType(source, R.id.prev_iv_shuffle, "field 'icShuffle'", ImageView.class);
        target.icSort = Utils.findRequiredViewAsType(source, R.id.prev_iv_sort, "field 'icSort'", ImageView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvSearch'", TextView.class);
        target.bgPlayer = Utils.findRequiredView(source, R.id.ll_player_main, "field 'bgPlayer'");
        target.progress = Utils.findRequiredView(source, R.id.player_progress_active, "field 'progress'");
        target.bgProgress = Utils.findRequiredView(source, R.id.player_progress_inactive, "field 'bgProgress'");
        target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayerTitle'", TextView.class);
        target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayerArtist'", TextView.class);
        target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.prev_ic_pre, "field 'icPlayerPre'", ImageView.class);
        target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.prev_ic_play, "field 'icPlayerPlay'", ImageView.class);
        target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.prev_ic_next, "field 'icPlayerNext'", ImageView.class);
        target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.iv_queue_playing, "field 'icPlayerList'", ImageView.class);
        target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_current_per_total, "field 'tvPlayerList'", TextView.class);
        target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivPlayerWave'", ImageView.class);
        // Only the listener needs this view, so it is held by the binding rather than written to a
        // field of the activity.
        viewBtAccept = Utils.findRequiredView(source, R.id.iv_bt_accept, "method 'btActionClick'");
        // The debouncing listener filters rapid repeat clicks, so a double tap does not run the
        // accept action twice.
        viewBtAccept.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btActionClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SetThemeActivity2 target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarChangeTheme = null;
        target.rvThemes = null;
        target.rootContainer = null;
        target.bgContainer = null;
        target.ivBg = null;
        target.rvPrevTabs = null;
        target.rvPrevListSong = null;
        target.icSearch = null;
        target.icShuffle = null;
        target.icSort = null;
        target.tvSearch = null;
        target.bgPlayer = null;
        target.progress = null;
        target.bgProgress = null;
        target.tvPlayerTitle = null;
        target.tvPlayerArtist = null;
        target.icPlayerPre = null;
        target.icPlayerPlay = null;
        target.icPlayerNext = null;
        target.icPlayerList = null;
        target.tvPlayerList = null;
        target.ivPlayerWave = null;

        // The listener is removed so the button no longer holds on to the binding and its target.
        viewBtAccept.setOnClickListener(null);
        viewBtAccept = null;

        // The base unbind runs last, after this class has released its own fields.
        super.unbind();
    }
}
