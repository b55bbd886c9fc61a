/*
 * Fills the four view fields of a genre row holder by looking each up by id when the holder is
 * built, and fails with a message naming the field if a view is missing. unbind nulls those fields
 * and forgets the holder; there are no listeners to remove.
 */
package com.music.player.simple.ui.genre.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class GenreAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GenreAdapter.ViewHolder holder;

    public GenreAdapter$ViewHolder_ViewBinding(GenreAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.ivItemArt = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivItemArt'", ImageView.class);
        holder.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
        holder.tvItemInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_info, "field 'tvItemInfo'", TextView.class);
        holder.ibItemMore = Utils.findRequiredViewAsType(source, R.id.ib_item_more, "field 'ibItemMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        GenreAdapter.ViewHolder holder = this.holder;
        // Calling unbind a second time throws, because the holder reference was cleared by the
        // first call.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.ivItemArt = null;
            holder.tvItemName = null;
            holder.tvItemInfo = null;
            holder.ibItemMore = null;
        }
    }
}
