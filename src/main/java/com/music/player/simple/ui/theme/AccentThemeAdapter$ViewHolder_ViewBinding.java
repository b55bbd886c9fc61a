/*
 * Binds the holder's cirAccent field to the R.id.v_accent view, failing at construction if that
 * view is missing, and clears the field on unbind. The target is nulled on unbind, so a second
 * unbind throws IllegalStateException.
 */
package com.music.player.simple.ui.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class AccentThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AccentThemeAdapter.ViewHolder target;

    public AccentThemeAdapter$ViewHolder_ViewBinding(AccentThemeAdapter.ViewHolder target, View source) {
        this.target = target;
        target.cirAccent = Utils.findRequiredView(source, R.id.v_accent, "field 'cirAccent'");
    }

    @Override
    public void unbind() {
        AccentThemeAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.cirAccent = null;
    }
}
