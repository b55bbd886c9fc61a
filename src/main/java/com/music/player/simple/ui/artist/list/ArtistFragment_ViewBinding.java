/*
 * Connects an ArtistFragment to the views of its inflated layout and detaches them again. The
 * constructor finds each required view by id and stores it in a fragment field. It also attaches
 * click and text-change listeners that forward to fragment methods. unbind reverses this. The
 * superclass binding runs before this class's work in the constructor and after it in unbind. The
 * views that received listeners, and the text watcher, are kept here so unbind can detach the same
 * objects it attached. unbind may run only once after construction.
 */
package com.music.player.simple.ui.artist.list;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign of a second call.
   */
  private ArtistFragment target;

  /**
   * These view fields keep each view that got a listener, so unbind can remove it; this one is the
   * search icon.
   */
  private View searchIconView;

  private View searchTitleView;

  private View searchTextView;

  /**
   * The same watcher instance must be passed to removeTextChangedListener, or it would not be
   * found and removed.
   */
  private TextWatcher searchTextWatcher;

  private View sortButtonView;

  /**
   * The clear button has no fragment field, so this is the only reference to it.
   */
  private View clearSearchView;

  public ArtistFragment_ViewBinding(ArtistFragment target, View source) {
    // The base binding runs before any field of this class is set.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another class; the string
    // names the field in that error message.
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    // Views that get both a field and a listener are first found as plain View and then cast, so
    // the same reference can be kept for unbind.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    searchIconView = view;
    // The icon and the search title below both call onArtistsSearch, so a tap on either runs the
    // same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    searchTextView = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the before and after
    // callbacks do nothing.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    // Stored as a plain View, so no type check is made for this id.
    target.boxArtistSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxArtistSearch'");
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // btnSortList takes the found View directly, so no cast step is used here.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    sortButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    target.alphabetik = Utils.findRequiredViewAsType(source, R.id.alphSectionIndex, "field 'alphabetik'", Alphabetik.class);
    target.tvLeterShow = Utils.findRequiredViewAsType(source, R.id.tv_show_leter, "field 'tvLeterShow'", TextView.class);
    target.artistListContainer = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_main, "field 'artistListContainer'", ViewGroup.class);
    target.detailContainer = Utils.findRequiredViewAsType(source, R.id.fr_artist_details, "field 'detailContainer'", ViewGroup.class);
    // Only a method is bound to this id, so the lookup message names only the method.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearArtistSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistFragment target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.boxArtistSearch = null;
    target.llBannerBottom = null;
    target.btnSortList = null;
    target.alphabetik = null;
    target.tvLeterShow = null;
    target.artistListContainer = null;
    target.detailContainer = null;

    // Listeners are removed before references are dropped. The anonymous listeners capture target,
    // so leaving them attached would keep the fragment reachable from these views.
    this.searchIconView.setOnClickListener(null);
    this.searchIconView = null;
    this.searchTitleView.setOnClickListener(null);
    this.searchTitleView = null;
    ((TextView) this.searchTextView).removeTextChangedListener(this.searchTextWatcher);
    // The watcher reference is cleared only after removeTextChangedListener has used it.
    this.searchTextWatcher = null;
    this.searchTextView = null;
    this.sortButtonView.setOnClickListener(null);
    this.sortButtonView = null;
    this.clearSearchView.setOnClickListener(null);
    this.clearSearchView = null;

    // The base binding is cleared last, the reverse of the constructor, where super ran first.
    super.unbind();
  }
}
