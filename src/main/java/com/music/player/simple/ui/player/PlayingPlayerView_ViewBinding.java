/*
 * Binding for PlayingPlayerView: the constructor looks up the required song-title TextView in the
 * source view, and unbind throws IllegalStateException on every call.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
    public PlayingPlayerView_ViewBinding(PlayingPlayerView target, View source) {
        Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        // Construction always fails after the view lookup
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
