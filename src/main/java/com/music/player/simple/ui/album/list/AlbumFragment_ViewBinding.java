/*
 * Connects an AlbumFragment's view fields, click handlers and text handler to views found by id in
 * the fragment's layout, and undoes that on unbind. The constructor first lets the base binding do
 * its own binding. It then fills each fragment field and attaches debounced click listeners and a
 * text watcher whose callbacks call back into the fragment. Each view that carries a listener is
 * also kept in a field of this object, so unbind can still remove the listener after the
 * fragment's fields are nulled. A second unbind on the same binding throws.
 */
package com.music.player.simple.ui.album.list;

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
import com.music.player.simple.ui.custom.Alphabetik;

public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private AlbumFragment target3;

  private View viewSearchIcon;

  private View viewSearchTitle;

  private View viewSearchInput;

  /**
   * This exact watcher instance is kept so unbind can remove it from the search input. Removing
   * any other instance would leave this one attached.
   */
  private TextWatcher searchTextWatcher;

  private View viewSortList;

  private View viewClearSearch;

  /**
   * Every lookup here is a required one, so the layout must contain each of these ids. The
   * description strings only name the field or method in the error raised when an id is missing.
   */
  public AlbumFragment_ViewBinding(AlbumFragment target, View source) {
    super(target, source);
    this.target3 = target;

    View view;
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // The search icon and the search title both call onAlbumSearch, so tapping either one starts
    // the same search.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    viewSearchIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    viewSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    viewSearchInput = view;
    // Only onTextChanged is forwarded, and it passes the text and the start, before and count
    // values through unchanged. The before and after callbacks do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    // Bound as a plain View with no type check, unlike the typed lookups around it.
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    target.btnSortList = view;
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.tvLeterShow = Utils.findRequiredViewAsType(source, R.id.tv_show_leter, "field 'tvLeterShow'", TextView.class);
    target.albumListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'albumListContainer'", ViewGroup.class);
    target.detailContainer = Utils.findRequiredViewAsType(source, R.id.fr_album_details, "field 'detailContainer'", ViewGroup.class);
    // The clear button has no field in the fragment, so viewClearSearch is the only reference
    // unbind can use to remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // target3 is read and cleared before anything else, so a second call sees null and throws
    // instead of touching the views again.
    AlbumFragment target = this.target3;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
    target.ivAlbumNoAlbum = null;
    target.tvAlbumNoAlbum = null;
    target.llAdsContainerEmptyAlbum = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.btnSortList = null;
    target.llBannerBottom = null;
    target.alphabetik = null;
    target.tvLeterShow = null;
    target.albumListContainer = null;
    target.detailContainer = null;

    // Listeners are removed only after the fragment's fields are nulled. This works because the
    // views are reached through this object's own stored fields.
    viewSearchIcon.setOnClickListener(null);
    viewSearchIcon = null;
    viewSearchTitle.setOnClickListener(null);
    viewSearchTitle = null;
    ((TextView) viewSearchInput).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    viewSearchInput = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;

    // The base binding is released last, after this class has cleared everything it set.
    super.unbind();
  }
}
