/*
 * Connects SongsIncludeExclueFragment's five annotated view fields to views found by id in the
 * inflated layout. A missing or wrongly typed view makes the lookup throw. Unlike the activity
 * binding, it has no superclass and no click listeners. unbind nulls every field, and a second
 * call throws.
 */
package com.music.player.simple.ui.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.simple.R;

public class SongsIncludeExclueFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private SongsIncludeExclueFragment target;

    public SongsIncludeExclueFragment_ViewBinding(SongsIncludeExclueFragment target, View source) {
        this.target = target;
        target.rvSongs = Utils.findRequiredViewAsType(
                source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(
                source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(
                source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(
                source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
        target.tvTitleDialogSongInFolder = Utils.findRequiredViewAsType(
                source, R.id.tv_title_dialog_song_in_folder, "field 'tvTitleDialogSongInFolder'", TextView.class);
    }

    @Override
    public void unbind() {
        SongsIncludeExclueFragment target = this.target;
        // Guards against a second unbind, such as onDestroyView running twice on the same binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so the fragment no longer holds its destroyed
        // view hierarchy.
        target.rvSongs                  = null;
        target.ivSongNoSong             = null;
        target.tvSongNoSong             = null;
        target.llAdsContainerEmptySong  = null;
        target.tvTitleDialogSongInFolder = null;
    }
}
