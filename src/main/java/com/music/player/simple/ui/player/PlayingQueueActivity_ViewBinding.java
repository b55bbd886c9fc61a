/*
 * Binds PlayingQueueActivity's four view fields and its back and save click handlers, on top of
 * the base activity binding that the super constructor sets up first. unbind clears the target
 * reference before anything else so a second call throws, nulls the fields, detaches both
 * listeners, and runs the base class's unbind last.
 */
package com.music.player.simple.ui.player;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class PlayingQueueActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayingQueueActivity target;
  
  private View viewBack;
  
  private View viewSave;
  
  public PlayingQueueActivity_ViewBinding(final PlayingQueueActivity target, View source) {
    super(target, source);
    this.target = target;
    
    View view;
    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
    target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'adsContainer'", ViewGroup.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'layoutContent'", ViewGroup.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mainContainer'", ViewGroup.class);
    // Back and save bind handlers only; their views are kept in private fields just so unbind can
    // remove the listeners.
    view = Utils.findRequiredView(source, R.id.iv_player_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'onSaveAsPlaylist'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveAsPlaylist();
      }
    });
  }
  
  @Override
  public void unbind() {
    PlayingQueueActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    
    target.rvPlayingSongs = null;
    target.adsContainer = null;
    target.layoutContent = null;
    target.mainContainer = null;
    
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    
    // Base teardown runs only after this class has cleared its own fields and listeners, the
    // reverse of the constructor, where super runs first.
    super.unbind();
  }
}
