/*
 * Connects one artist row's views to the fields of an ArtistAdapter.ViewHolder by looking each one
 * up by id in the row view. It also clears those references again on unbind.
 */
package com.music.player.simple.ui.artist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ArtistAdapter.ViewHolder holder;

    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View view) {
        this.holder = target;
        // findRequiredViewAsType fails with an error that names the quoted field if the id is
        // missing from the row or the view has another type, so the layout and the fields must
        // stay in step.
        target.ivItemArtistArt = Utils.findRequiredViewAsType(view, R.id.iv_avatar, "field 'ivItemArtistArt'", ImageView.class);
        target.tvItemArtistName = Utils.findRequiredViewAsType(view, R.id.tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
        target.tvItemArtistInfo = Utils.findRequiredViewAsType(view, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
        target.ibItemArtistMore = Utils.findRequiredViewAsType(view, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.holder;
        // A second unbind finds holder already null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
    }
}
