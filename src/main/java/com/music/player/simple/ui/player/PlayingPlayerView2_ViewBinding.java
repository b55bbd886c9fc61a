/*
 * Wires a PlayingPlayerView2 to its layout: the constructor looks up each required child of the
 * source view, stores eleven of them in the target's fields, and attaches debouncing click
 * listeners that forward taps on nineteen views to the target's handler methods. Each view that
 * gets a listener is also kept in a private field of this binding so unbind can detach it later.
 * unbind is the teardown path: it clears the target reference first, then nulls the target's view
 * fields, then removes every listener, so a second call fails fast instead of running twice.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PlayingPlayerView2_ViewBinding implements Unbinder {
    /**
     * Bound target, set to null by unbind, which uses that null to detect a repeated call.
     */
    private PlayingPlayerView2 target;

    /**
     * Each of these View fields holds one view that was given a click listener in the constructor,
     * kept only so unbind can remove that listener again.
     */
    private View viewPlay;

    private View viewFavorite;

    private View viewShuffle;

    private View viewRepeat;

    private View viewChangeCover;

    private View viewChangeSpeed;

    private View viewOpenQueue;

    private View viewPrev;

    private View viewNext;

    private View viewPrev10;

    private View viewPrev30;

    private View viewPrev60;

    private View viewNext30;

    private View viewNext60;

    private View viewNext10;

    private View viewVolume;

    private View viewSeekMenu;

    private View viewCloseSeekLine;

    private View viewLyrics;

    /**
     * Every lookup goes through ButterKnife's findRequired helpers, which throw when the id is
     * missing from source; the quoted description string names the field or method in that error,
     * so it should match the member it describes.
     */
    public PlayingPlayerView2_ViewBinding(final PlayingPlayerView2 target, View source) {
        this.target = target;

        // Scratch variable reused for each lookup: the result is cast into the target field where
        // there is one, saved in its own listener field and given its listener before the next
        // lookup overwrites it.
        View view;
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        // Views that have both a field and a handler are found once as a plain View and then cast,
        // so the instance stored in the target is the same one that receives the listener.
        view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
        target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageView.class);
        viewPlay = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches onPlayCurrentSong only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
        target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
        viewFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFavoriteCurrentSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
        target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
        viewShuffle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
        target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
        viewRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetRepeatMode();
            }
        });
        // These two groups are bound as fields only, with no handler, so they have no listener
        // field and nothing to detach in unbind.
        target.layoutSongAction = Utils.findRequiredViewAsType(source, R.id.rl_song_action, "field 'layoutSongAction'", ViewGroup.class);
        target.layoutSeekButtons = Utils.findRequiredViewAsType(source, R.id.fl_line_seek_buttons, "field 'layoutSeekButtons'", ViewGroup.class);
        // ibChangeCover and ibChangeSpeed are stored as the found View without castView, so no
        // type check is made on the views at these ids.
        view = Utils.findRequiredView(source, R.id.iv_change_cover, "field 'ibChangeCover' and method 'onChangeCover'");
        target.ibChangeCover = view;
        viewChangeCover = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeCover();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_change_speed, "field 'ibChangeSpeed' and method 'onChangeSpeed'");
        target.ibChangeSpeed = view;
        viewChangeSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeSpeed();
            }
        });
        // From here on, each view binds a handler but no target field; the private field is the
        // only reference kept for unbind.
        view = Utils.findRequiredView(source, R.id.ll_open_queue, "method 'onOpenQueue'");
        viewOpenQueue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenQueue();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
        viewPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNextSong();
            }
        });
        // The six seek buttons each map one id to one handler, in the order prev 10, 30, 60 and
        // then next 30, 60, 10; the listener fields follow the ids, so a change must keep each id,
        // field and handler together.
        view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
        viewPrev10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_prev_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
        viewPrev30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_prev_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_prev_60, "method 'onPlayaction_prev_60'");
        viewPrev60 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_prev_60();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
        viewNext30 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_next_30();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_60, "method 'onPlayaction_next_60'");
        viewNext60 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_next_60();
            }
        });
        view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
        viewNext10 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayaction_next_10();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bt_volume, "method 'volumeClick'");
        viewVolume = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.volumeClick();
            }
        });
        // The seek-menu action and the close icon on the seek line both call showHideSeekLine, so
        // the same handler is reached from two views and each needs its own field to be cleared.
        view = Utils.findRequiredView(source, R.id.action_seek_menu, "method 'showHideSeekLine'");
        viewSeekMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showHideSeekLine();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_seek_line, "method 'showHideSeekLine'");
        viewCloseSeekLine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showHideSeekLine();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_lyrics, "method 'showLyrics'");
        viewLyrics = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showLyrics();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local and nulling this.target before any other work makes a second unbind
        // stop at the null check with IllegalStateException, instead of calling setOnClickListener
        // on listener fields that are already null.
        PlayingPlayerView2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the target's fields drops its references to the layout's views, so only views
        // that the target has stored itself stay reachable from it.
        target.tvPosition = null;
        target.sbProgress = null;
        target.tvDuration = null;
        target.ibPlay = null;
        target.ibFavorite = null;
        target.ibShuffle = null;
        target.ibRepeat = null;
        target.layoutSongAction = null;
        target.layoutSeekButtons = null;
        target.ibChangeCover = null;
        target.ibChangeSpeed = null;

        // Each anonymous listener captures the target, so it is removed from its view before the
        // field is nulled; a listener left in place would keep the target reachable through that
        // view.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewShuffle.setOnClickListener(null);
        viewShuffle = null;
        viewRepeat.setOnClickListener(null);
        viewRepeat = null;
        viewChangeCover.setOnClickListener(null);
        viewChangeCover = null;
        viewChangeSpeed.setOnClickListener(null);
        viewChangeSpeed = null;
        viewOpenQueue.setOnClickListener(null);
        viewOpenQueue = null;
        viewPrev.setOnClickListener(null);
        viewPrev = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
        viewPrev10.setOnClickListener(null);
        viewPrev10 = null;
        viewPrev30.setOnClickListener(null);
        viewPrev30 = null;
        viewPrev60.setOnClickListener(null);
        viewPrev60 = null;
        viewNext30.setOnClickListener(null);
        viewNext30 = null;
        viewNext60.setOnClickListener(null);
        viewNext60 = null;
        viewNext10.setOnClickListener(null);
        viewNext10 = null;
        viewVolume.setOnClickListener(null);
        viewVolume = null;
        viewSeekMenu.setOnClickListener(null);
        viewSeekMenu = null;
        viewCloseSeekLine.setOnClickListener(null);
        viewCloseSeekLine = null;
        viewLyrics.setOnClickListener(null);
        viewLyrics = null;
    }
}
