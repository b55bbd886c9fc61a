/*
 * Fills a preset row holder's title text and row container fields from its item view, and clears
 * both on unbind. A second unbind throws because the target is already null.
 */
package com.music.player.simple.ui.equalizer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PresetAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PresetAdapter.ViewHolder target;

    public PresetAdapter$ViewHolder_ViewBinding(PresetAdapter.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        // Each lookup fails if the item layout lacks the id or holds a different view class.
        viewHolder.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        viewHolder.item_main = Utils.findRequiredViewAsType(view, R.id.item_main, "field 'item_main'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PresetAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        viewHolder.tvTitle = null;
        viewHolder.item_main = null;
    }
}
