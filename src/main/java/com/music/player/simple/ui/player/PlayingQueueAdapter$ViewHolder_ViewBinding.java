/*
 * Wires the views of one playing-queue row into a PlayingQueueAdapter.ViewHolder and releases them
 * again. The constructor fills the holder's seven view fields from the inflated row, and unbind
 * clears those same fields. Nothing else in the holder is touched, so each field listed here must
 * match a view id in the row layout.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PlayingQueueAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PlayingQueueAdapter.ViewHolder target;

    /**
     * Each lookup searches the given row view by id and casts the result to the field's type. A
     * missing view or a wrong type makes the lookup fail with the quoted field name, so the holder
     * is never left half-filled without an error.
     */
    public PlayingQueueAdapter$ViewHolder_ViewBinding(PlayingQueueAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongPlaying'", ImageView.class);
        target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag_item, "field 'ivDrag'", ImageView.class);
        target.ivRemove = Utils.findRequiredViewAsType(source, R.id.iv_remove_item, "field 'ivRemove'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied and then nulled first, so a second unbind fails with "Bindings
        // already cleared." instead of silently clearing nothing.
        PlayingQueueAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ivItemSongPlaying = null;
        target.ivWave = null;
        target.ivDrag = null;
        target.ivRemove = null;
    }
}
