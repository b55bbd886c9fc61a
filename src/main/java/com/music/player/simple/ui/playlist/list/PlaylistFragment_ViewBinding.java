/*
 * Binds the playlist fragment's list, empty-state, search, sort and container views from a source
 * view into the fragment's fields, and routes clicks and search text edits to fragment methods.
 * The superclass constructor runs first, then each view is looked up by resource id. Views that
 * get a listener are also kept in this object's own fields, so that unbind can detach those
 * listeners after the fragment's fields are cleared. The expected order is one constructor call
 * and then one unbind; a second unbind throws IllegalStateException.
 */
package com.music.player.simple.ui.playlist.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.simple.R;
import com.music.player.simple.ui.base.BaseFragment_ViewBinding;

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. It stays set until unbind, and null means the bindings are already
   * cleared.
   */
  private PlaylistFragment target;

  private View searchButtonView;

  /**
   * The same watcher instance is kept because removeTextChangedListener can only detach the exact
   * object that was added.
   */
  private TextWatcher searchTextWatcher;

  private View searchTitleView;

  private View searchTextView;

  private View sortListView;

  private View clearSearchView;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The base class binds its own views first. unbind calls super.unbind last, so teardown runs
    // in the reverse order.
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType fails when the id is missing or the view has the wrong
    // type. The quoted text names the field in that error.
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // The view is found first and cast afterwards because the same reference must also receive the
    // click listener and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayListSearch();
      }
    });
    // The search title calls the same onPlayListSearch as the search icon, so tapping either one
    // starts a search.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    searchTextView = view;
    // Only onTextChanged forwards to the fragment. The before and after callbacks are deliberately
    // empty.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onPlayListTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    // This field is bound as a plain View with no type cast.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sortListPlayList();
      }
    });
    target.tvHeaderUser = Utils.findRequiredViewAsType(source, R.id.tv_header_user_playlist_group, "field 'tvHeaderUser'", TextView.class);
    target.rvSystemPlaylists = Utils.findRequiredViewAsType(source, R.id.rv_system_playlists, "field 'rvSystemPlaylists'", RecyclerView.class);
    target.playlistListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'playlistListContainer'", ViewGroup.class);
    target.detailContainer = Utils.findRequiredViewAsType(source, R.id.fr_playlist_details, "field 'detailContainer'", ViewGroup.class);
    target.vgAdsContainer = Utils.findRequiredViewAsType(source, R.id.vg_ads_container, "field 'vgAdsContainer'", ViewGroup.class);
    // The clear button has a handler but no fragment field. Its only reference is clearSearchView,
    // which unbind needs in order to remove the listener.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onCleaPlayListSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCleaPlayListSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any teardown. Because of
    // this, a repeated unbind hits the null check and throws.
    PlaylistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;
    target.tvHeaderUser = null;
    target.rvSystemPlaylists = null;
    target.playlistListContainer = null;
    target.detailContainer = null;
    target.vgAdsContainer = null;

    // Listeners are removed through the views kept here, because the fragment's own fields have
    // just been set to null.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTextView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchTextView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base class bindings are cleared last, the reverse of the constructor order.
    super.unbind();
  }
}
