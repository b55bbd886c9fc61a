/*
 * Looks up SongViewHolder's seven views by id in the inflated song row and assigns them to the
 * holder's fields. Every lookup is required, so a layout missing any of these ids fails at holder
 * creation. unbind nulls all seven fields and throws on a second call.
 */
package com.music.player.simple.ui.folder.tree;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, and cleared there so a repeated unbind can be detected.
     */
    private FileMemoryAdapter.SongViewHolder holder;

    /**
     * Must see the row view before bindPosition runs, because bindPosition writes to these fields.
     */
    public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target, View source) {
        this.holder = target;
        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    }

    /**
     * Nulls the fields but sets no listeners, since the holder attaches its own click listeners in
     * bindPosition.
     */
    @Override
    public void unbind() {
        FileMemoryAdapter.SongViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            target.ivItemSongVisualization = null;
            target.ivItemSongAvatar = null;
            target.tvItemSongTitle = null;
            target.tvItemSongArtist = null;
            target.ibItemSongMore = null;
            target.tvItemSongDuration = null;
            target.rlSong = null;
        }
    }
}
