/*
 * Binds the songs fragment's views into its fields and connects clicks and text changes to its
 * handler methods, on top of the base fragment binding. The constructor looks up every view by id,
 * and a missing or wrongly typed view makes it throw. Views that get listeners are also kept in
 * this class's own fields so that unbind can detach those listeners later. unbind clears the
 * fragment's view fields, removes each listener and then calls the base unbind, and a second call
 * throws.
 */
package com.music.player.simple.ui.songs;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.music.player.simple.ui.custom.Alphabetik;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null while bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SongsFragment target;

  /**
   * These views are kept only so unbind can remove the listeners attached to them here.
   */
  private View searchButton;

  private View searchTitleView;

  private View searchTrackView;

  private TextWatcher searchTextWatcher;

  private View sortListButton;

  private View shuffleListButton;

  private View clearSearchButton;

  public SongsFragment_ViewBinding(SongsFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // description appears in that error.
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // The view is looked up once and then used both as a field and as a click target. The
    // description names both uses so an error message shows them.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
    searchButton = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the main thread has
    // handled the first one, so a double tap calls onSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
    searchTitleView = view;
    // The search button and the search title both call onSearch, so tapping either one does the
    // same thing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    searchTrackView = view;
    // Only onTextChanged is forwarded, and the before and after callbacks do nothing. The watcher
    // is stored because removing it later needs the same instance.
    this.searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    // boxSearch is bound as a plain View with no cast, so any view type with this id is accepted.
    target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortListButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
    target.btnShuffleList = view;
    shuffleListButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.tvLeterShow = Utils.findRequiredViewAsType(source, R.id.tv_show_leter, "field 'tvLeterShow'", TextView.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    // The fragment has no field for the clear button, and only its handler is bound. The reference
    // kept here is the one unbind uses.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
    clearSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBoxSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SongsFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the listener views that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy.
    target.rvSongs = null;
    target.swipeRefreshSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.btnShuffleList = null;
    target.llBannerBottom = null;
    target.tvLeterShow = null;
    target.alphabetik = null;

    searchButton.setOnClickListener(null);
    searchButton = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTrackView).removeTextChangedListener(searchTextWatcher);
    this.searchTextWatcher = null;
    searchTrackView = null;
    sortListButton.setOnClickListener(null);
    sortListButton = null;
    shuffleListButton.setOnClickListener(null);
    shuffleListButton = null;
    clearSearchButton.setOnClickListener(null);
    clearSearchButton = null;

    // The base binding is released last, after this class's own bindings.
    super.unbind();
  }
}
