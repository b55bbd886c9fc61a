/*
 * Binds PlayingListFragment's rvPlayingSongs to the view with id rv_playing_songs after the base
 * binding has run. Unbind clears that field before handing off to the base unbind, and unbinding
 * twice throws IllegalStateException.
 */
package com.music.player.simple.ui.player.fragments.playing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingListFragment fragment;

  public PlayingListFragment_ViewBinding(PlayingListFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    // Throws with the quoted field name if the id is absent or the view is not a RecyclerView.
    fragment.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingListFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.rvPlayingSongs = null;

    super.unbind();
  }
}
