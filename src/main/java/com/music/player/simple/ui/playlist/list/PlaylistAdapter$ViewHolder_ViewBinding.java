/*
 * Binds the four child views of a playlist row onto a PlaylistAdapter.ViewHolder and clears them
 * again on unbind. The constructor looks up each view by id in the row and casts it to the
 * expected widget type, and fails if a view is missing. Unbind then nulls those fields so the
 * holder stops referencing the views.
 */
package com.music.player.simple.ui.playlist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PlaylistAdapter.ViewHolder target;

    public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivPlaylistArt = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivPlaylistArt'", ImageView.class);
        target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'tvPlaylistName'", TextView.class);
        target.tvPlaylistInfo = Utils.findRequiredViewAsType(source, R.id.tv_playlist_info, "field 'tvPlaylistInfo'", TextView.class);
        target.ibItemPlaylistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_playlist_more, "field 'ibItemPlaylistMore'", ImageButton.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PlaylistAdapter.ViewHolder target = this.target;
        // A null target means unbind already ran once, because the first call nulls it. A second
        // call therefore falls through to the IllegalStateException.
        if (target != null) {
            this.target = null;
            target.ivPlaylistArt = null;
            target.tvPlaylistName = null;
            target.tvPlaylistInfo = null;
            target.ibItemPlaylistMore = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
