/*
 * Looks up the three views of one preview-tab row by id inside the inflated row and writes them
 * into the holder's package-private fields, then nulls them again on unbind. Each lookup is
 * required, so a row layout missing any of the ids fails while binding. Unbind works once per
 * instance, and a second call throws.
 */
package com.music.player.simple.ui.theme;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class PrevTabsAdapter$ViewHolder_ViewBinding implements Unbinder {

    private PrevTabsAdapter.ViewHolder holder;

    public PrevTabsAdapter$ViewHolder_ViewBinding(PrevTabsAdapter.ViewHolder holder, View source) {
        this.holder = holder;
        holder.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_prev_tab_name, "field 'tvTabName'", TextView.class);
        holder.lineUnselect = Utils.findRequiredView(source, R.id.line_prev_tab_unselect, "field 'lineUnselect'");
        holder.lineSelect = Utils.findRequiredView(source, R.id.line_prev_tab_select, "field 'lineSelect'");
    }

    @CallSuper
    @Override
    public void unbind() {
        PrevTabsAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the stored holder before touching its fields is what makes a repeated unbind
        // hit the exception above.
        this.holder = null;

        holder.tvTabName = null;
        holder.lineUnselect = null;
        holder.lineSelect = null;
    }
}
