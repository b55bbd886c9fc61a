/*
 * Connects ChooseSongActivity's fields and handler methods to the inflated layout. The constructor
 * looks up each required view and stores it in the activity. It also attaches click listeners or a
 * text watcher that forward to onSearch, sortListSong, btActionClick, onClearBoxSearch and
 * onTextChanged. Each view that got a listener is kept in a field here, so unbind can detach the
 * listeners after nulling the activity's view fields. The base binding runs first in the
 * constructor and last in unbind.
 */
package com.music.player.simple.ui.playlist.addsong.playlist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseActivity_ViewBinding;

public class ChooseSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChooseSongActivity target;

  /**
   * These views hold listeners and are kept only so unbind can remove them. actionButton and
   * clearButton have no matching field in the activity and live only here.
   */
  private View searchIcon;

  private View searchTitleView;

  private TextWatcher searchWatcher;
  private View trackInputView;
  private View sortButton;

  private View actionButton;

  private View clearButton;

  public ChooseSongActivity_ViewBinding(ChooseSongActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    searchIcon = view;
    // DebouncingOnClickListener filters out a quick repeat click, so a double tap calls onSearch
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
    searchTitleView = view;
    // The title text opens and closes the search row through the same onSearch as the icon.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    trackInputView = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tvTitle'", TextView.class);
    // This is a method-only binding: the activity keeps no field for this view or for the clear
    // button.
    view = Utils.findRequiredView(source, R.id.iv_action, "method 'btActionClick'");
    actionButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
    clearButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearBoxSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseSongActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.toolbarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.tvTitle = null;

    // Each stored view has its listener cleared before the reference to it is dropped.
    View view;
    view = searchIcon;
    view.setOnClickListener(null);
    searchIcon = null;

    view = searchTitleView;
    view.setOnClickListener(null);
    searchTitleView = null;

    ((TextView) trackInputView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    trackInputView = null;

    view = sortButton;
    view.setOnClickListener(null);
    sortButton = null;

    view = actionButton;
    view.setOnClickListener(null);
    actionButton = null;

    view = clearButton;
    view.setOnClickListener(null);
    clearButton = null;

    // The base unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
