/*
 * Shows albums as a list or a three-column grid, with search, an alphabet jump index, a sort menu,
 * an empty state and ad slots, and opens an album details child fragment in place of the list when
 * a row is tapped. onCreateView binds the views. onViewCreated then creates and attaches the
 * presenter, registers with EventBus, builds the adapter and fetches albums, and onDestroyView
 * undoes these. The presenter reports back through AlbumListView methods such as showAlbums,
 * setGridView, onSortChanged and updateCover. The albums list is shared with the adapter and is
 * refilled in place rather than replaced.
 */
package com.music.player.simple.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.sorts.AlbumSort;
import com.music.player.simple.ui.album.details.AlbumDetailsFragment;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.custom.Alphabetik;
import com.music.player.simple.ui.custom.LinearLayoutManagerWithSmoothScroller;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import albums.AlbumListPresenter;
import albums.AlbumListView;

import config.AdsConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.AppEvent;
import events.EventType;

import app.menu.MoreMenuPopup;
import app.menu.SortMenu;

import org.greenrobot.eventbus.ThreadMode;

import v3.SettingsPrefs;

import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.EventTracker;
import app.ui3.FragmentUtils;
import app.ui3.NativeAdCache;

public class AlbumFragment extends BaseFragment implements AlbumListView {
  /**
   * The Tv album search title.
   */
  @BindView(R.id.txt_search_title)
  TextView tvAlbumSearchTitle;
  /**
   * The Ib album search.
   */
  @BindView(R.id.ib_song_search)
  ImageView ibAlbumSearch;
  /**
   * The Actv album search.
   */
  @BindView(R.id.actv_song_search_track)
  AutoCompleteTextView actvAlbumSearch;
  /**
   * The Box album search.
   */
  @BindView(R.id.box_search)
  View boxAlbumSearch;
  /**
   * The Rv albums.
   */
  @BindView(R.id.rv_albums)
  RecyclerView rvAlbums;
  /**
   * The Tv album no album.
   */
  @BindView(R.id.tv_no_data)
  TextView tvAlbumNoAlbum;
  /**
   * The Iv album no album.
   */
  @BindView(R.id.iv_no_data)
  ImageView ivAlbumNoAlbum;
  /**
   * The Swipe refresh albums.
   */
  @BindView(R.id.swipe_refresh_albums)
  SwipeRefreshLayout swipeRefreshAlbums;
  /**
   * The Alphabetik.
   */
  @BindView(R.id.alphSectionIndex)
  Alphabetik alphabetik;
  /**
   * The Tv leter show.
   */
  @BindView(R.id.tv_show_leter)
  TextView tvLeterShow;
  /**
   * The Fr album details.
   */
  @BindView(R.id.fr_album_details)
  ViewGroup detailContainer;
  @BindView(R.id.coordinator_layout_main)
  ViewGroup albumListContainer;
  /**
   * The Rl song search.
   */
  @BindView(R.id.rl_song_search)
  RelativeLayout rlAlbumSearch;
  /**
   * The Ll ads container empty album.
   */
  @BindView(R.id.ll_ads_container_empty)
  LinearLayout llAdsContainerEmptyAlbum;
  /**
   * The Ll banner bottom.
   */
  @BindView(R.id.ll_banner_bottom)
  RelativeLayout llBannerBottom;
  /**
   * The Btn sort list.
   */
  @BindView(R.id.btn_sort_list)
  View btnSortList;
  AdView albumAdView;
  /**
   * Assigned only in the constructor and handed to AlbumAdapter, so showAlbums must clear and
   * refill this instance for the adapter to see the change.
   */
  private List albums;
  /**
   * Taken in onCreate; everything that reads it runs later in the lifecycle.
   */
  private Context context;
  private AlbumListPresenter presenter;
  private Unbinder unbinder;
  private AlbumAdapter adapter;
  /**
   * The latest pending hide of the letter overlay; a newer letter selection cancels it.
   */
  private HideLetterTask hideLetterTask;
  private SortMenu sortMenu;
  private MoreMenuPopup albumMenu;
  /**
   * The last search text typed. An empty value means no search, and only then does the title show
   * the album count.
   */
  private String searchText = "";
  /**
   * The Detail fragment.
   */
  private AlbumDetailsFragment detailFragment;

  public AlbumFragment() {
    albums = new ArrayList();
  }

  /**
   * All of these must hold: the config flag is on, sorting is by NAME, there are at least 20
   * albums and list mode is active. For example, 19 albums or grid mode hide the index. AdsConfig
   * is initialised first on every call before its flag is read.
   */
  private boolean isAlphabetIndexEnabled() {
    AdsConfig.init(context);
    return AdsConfig.isAlphabetEnabled() && SettingsPrefs.getAlbumSortBy(context).equals(AlbumSort.NAME) && albums != null && albums.size() >= 20 && !SettingsPrefs
        .isGridAlbum(context);
  }

  // Hides the letter overlay unless it was cancelled by a newer selection.
  private class HideLetterTask implements Runnable {

    /**
     * Set by the next selection so that this older task does not hide the overlay early.
     */
    private boolean cancelled = false;

    public void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
    }

    @Override
    public void run() {
      if (cancelled) {
        return;
      }
      if (tvLeterShow != null) {
        tvLeterShow.setVisibility(View.GONE);
      }

    }
  }

  private void performSearch(String text) {
    presenter.search(text);
  }

  /**
   * Maps an index letter to an adapter position in the current list order. "&" jumps to 0 and "#"
   * to the last index (-1 when empty). Any other letter finds the first album whose name starts
   * with it, ignoring case, so "b" matches "Blue". Returns -1 when nothing matches, and the caller
   * then skips scrolling.
   */
  private int positionForLetter(String letter) {
    if (letter.equalsIgnoreCase("&")) {
      return 0;
    }
    if (letter.equalsIgnoreCase("#")) {
      return albums.size() - 1;
    }
    int pos = 0;
    for (Album info : (List<Album>) albums) {
      if (info.getAlbumName() != null &&
          info.getAlbumName().length() >= 1 &&
          (info.getAlbumName().charAt(0) + "").equalsIgnoreCase(letter + "")) {
        return pos;
      }
      pos++;
    }
    return -1;
  }

  private void setupViews() {
    tvAlbumSearchTitle.setText(R.string.title_search_album);
    actvAlbumSearch.setHint(R.string.title_search_album);
    boolean isGrid = SettingsPrefs.isGridAlbum(context);
    adapter = new AlbumAdapter(context, albums, this);
    // A three-column grid or a vertical list, from the saved preference.
    rvAlbums.setLayoutManager(isGrid ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
    rvAlbums.setAdapter(adapter);
    adapter.setGridLayout(isGrid);
    alphabetik.setOnLetterSelectedListener(new Alphabetik.OnLetterSelectedListener() {
      @Override
      public void onLetterSelected(View view, int position, String letter) {
        int position1 = positionForLetter(letter);
        if (position1 >= 0) {
          // Swaps in the smooth-scrolling linear manager before jumping; the index only shows in
          // list mode, so this does not switch a grid to a list.
          rvAlbums.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
          rvAlbums.scrollToPosition(position1);
        }
        tvLeterShow.setText(letter);
        tvLeterShow.setVisibility(View.VISIBLE);
        // Cancelling the previous task and posting a fresh one keeps the letter on screen until
        // 400 ms after the last selection, not the first.
        if (hideLetterTask != null) {
          hideLetterTask.setCancelled(true);
        }
        hideLetterTask = new HideLetterTask();
        new Handler().postDelayed(hideLetterTask, 400);

      }
    });
    swipeRefreshAlbums.setOnRefreshListener(this::refreshAlbums);
    setupSearchField();
  }

  private void setupSearchField() {
    // Starts with the keyboard hidden and tints the search field's background white.
    AppUtil.toggleKeyboard(getActivity(), false);
    actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
    actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
  }

  private void refreshAlbums() {
    presenter.fetchAlbums();
  }

  private void focusSearchField() {
    if (actvAlbumSearch != null) {
      actvAlbumSearch.requestFocus();
    }
  }

  /**
   * Any of the five listed IME actions runs a search on the current text and hides the keyboard,
   * then refocuses the field after 200 ms. Returning false lets the editor carry on with its
   * default handling.
   */
  private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
    if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND)) {
      performSearch(actvAlbumSearch.getText().toString());
      UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
      new Handler().postDelayed(() -> focusSearchField(), 200);
    }
    return false;
  }

  /**
   * The index letters follow the saved sort direction so that they match the list order.
   */
  private String[] alphabetLetters() {
    boolean ascending = SettingsPrefs.getAlbumSortAscending(context);
    if (ascending) {
      return AdsConfig.alphabetAscending;
    } else {
      return AdsConfig.alphabetDescending;
    }
  }

  public static AlbumFragment newInstance() {
    Bundle args = new Bundle();
    AlbumFragment fragment = new AlbumFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * An empty list hides the sort button and the bottom banner and shows the no-data text and the
   * empty-state ad container. A non-empty list shows the bottom banner only in list mode.
   */
  private void updateEmptyState(boolean isEmpty) {
    if (isEmpty) {
      btnSortList.setVisibility(View.GONE);
      tvAlbumNoAlbum.setVisibility(View.VISIBLE);
      ivAlbumNoAlbum.setVisibility(View.GONE);
      llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
      if (llBannerBottom != null) {
        llBannerBottom.setVisibility(View.GONE);
      }
      // Lets the empty-state ad be attached right away.
      onVisibleRefresh();
    } else {
      btnSortList.setVisibility(View.VISIBLE);
      tvAlbumNoAlbum.setVisibility(View.GONE);
      ivAlbumNoAlbum.setVisibility(View.GONE);
      llAdsContainerEmptyAlbum.setVisibility(View.GONE);
      if (SettingsPrefs.isGridAlbum(context)) {
        llBannerBottom.setVisibility(View.GONE);
      } else {
        llBannerBottom.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * The popup is created on first use and reused after that; grid mode shows it as a drop-down and
   * list mode as the more menu.
   */
  @Override
  public void onItemClick(View v, Album album, int position) {
    if (albumMenu == null) {
      albumMenu = new MoreMenuPopup(context);
    }
    if (SettingsPrefs.isGridAlbum(context)) {
      albumMenu.showDropDownMenu(v, album);
    } else {
      albumMenu.showMoreMenu(v, album);
    }

  }

  /**
   * Stops the refresh spinner, then refills the shared list, treating null as empty. onSortChanged
   * must run after the refill because the index depends on the new count. With no search text the
   * title gets the count, for example 42 albums gives the title plus " (42)".
   */
  @Override
  public void showAlbums(List albumList) {
    if (swipeRefreshAlbums.isRefreshing()) {
      swipeRefreshAlbums.setRefreshing(false);
    }
    albums.clear();
    if (albumList != null) {
      albums.addAll(albumList);
    }
    onSortChanged();
    DebugLog.loge("mAlbumList: " + albums.size());
    adapter.notifyDataSetChanged();
    if (albums.isEmpty()) {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);
      }
      updateEmptyState(true);
    } else {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
        actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albums.size() + ")");
      }

      updateEmptyState(false);
    }
  }

  /**
   * Sets a new layout manager, animator and adapter, then the adapter's grid flag. onSortChanged
   * follows because the alphabet index is off in grid mode.
   */
  @Override
  public void setGridView(boolean grid) {
    rvAlbums.setLayoutManager(grid ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
    rvAlbums.setItemAnimator(new DefaultItemAnimator());
    rvAlbums.setAdapter(adapter);
    adapter.setGridLayout(grid);
    onSortChanged();
    if (grid) {
      llBannerBottom.setVisibility(View.GONE);
    } else {
      llBannerBottom.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onSortChanged() {
    if (isAlphabetIndexEnabled()) {
      alphabetik.setAlphabet(alphabetLetters());
      alphabetik.setVisibility(View.VISIBLE);
    } else {
      alphabetik.setVisibility(View.GONE);
    }
  }

  @Override
  public void updateCover(String albumName) {
    adapter.notifyAlbumChanged(albumName);
  }

  /**
   * Shows the details in the fr_album_details container under the ALBUM_DETAILS tag and hides the
   * list. hasVisibleContent and onViewStateRestored rely on detailFragment being set here.
   */
  @Override
  public void onAlbumMenuClick(Album album) {
    detailFragment = AlbumDetailsFragment.newInstance(album);
    FragmentUtils.showFragment(detailFragment, true, "ALBUM_DETAILS", getChildFragmentManager(), R.id.fr_album_details);
    albumListContainer.setVisibility(View.GONE);
    detailContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Toggles the search bar. Opening it focuses the field, shows the keyboard and hides the title.
   */
  @OnClick({R.id.txt_search_title, R.id.ib_song_search})
  void onAlbumSearch() {
    if (rlAlbumSearch.getVisibility() == View.GONE) {
      rlAlbumSearch.setVisibility(View.VISIBLE);
      actvAlbumSearch.requestFocus();
      AppUtil.toggleKeyboard(getActivity(), true);
      tvAlbumSearchTitle.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(false);
    } else {
      rlAlbumSearch.setVisibility(View.GONE);
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      AppUtil.toggleKeyboard(getActivity(), false);
    }
  }

  /**
   * Searches when either the earlier or the new text is non-empty. Going from "ab" to "" therefore
   * runs one search with "", which restores the full list, while repeated empty changes do
   * nothing.
   */
  @OnTextChanged(R.id.actv_song_search_track)
  void onAlbumTextChanged(CharSequence s, int start, int before, int count) {
    if (((searchText != null && !searchText.isEmpty()) || (s != null && s.length() != 0))) {
      searchText = s.toString();
      performSearch(s.toString());
    }
  }

  /**
   * A first tap on a non-empty field clears the text, which triggers onAlbumTextChanged. A tap on
   * an already empty field closes the bar and makes the search icon clickable again.
   */
  @OnClick(R.id.btn_clear_search_text)
  void onClearAlbumSearch() {
    if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
      actvAlbumSearch.setText(null);
    } else {
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      rlAlbumSearch.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(true);
      AppUtil.toggleKeyboard(getActivity(), false);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_album_list, container, false);
    // Kept so that onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, view);
    tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
    tvAlbumNoAlbum.setVisibility(View.VISIBLE);
    alphabetik.setVisibility(View.GONE);
    llBannerBottom.setVisibility(View.GONE);
    sortMenu = new SortMenu(context);
    return view;
  }

  @Override
  public void onDestroyView() {
    // Undoes onViewCreated's registration and attachment before the view goes away, so later
    // events or presenter callbacks do not reach released views.
    EventBus.getDefault().unregister(this);
    if (albumAdView != null) {
      albumAdView.destroy();
    }
    unbinder.unbind();
    presenter.detach();
    super.onDestroyView();
  }

  /**
   * Delivered on the main thread. The playlist native banner goes into the bottom slot only in
   * list mode, the main banner's loaded event is ignored, a banner click goes to removeAdIfListed
   * and SDK start-up goes to loadIfNeeded.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AppEvent event) {
    if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
      return;
    } else if (event.getType() == EventType.PLAYLIST_NATIVE_BANNER_ADS_LOADED) {
      if (!SettingsPrefs.isGridAlbum(context)) {
        showOrReplaceAd(NativeAdCache.secondaryNativeAd, R.layout.layout_ads_item_album_list, llBannerBottom);
      }
    } else if (event.getType() == EventType.MAIN_NATIVE_BANNER_ADS_CLICKED) {
      removeAdIfListed(null);
    } else if (event.getType() == EventType.MAX_SDK_INITED) {
      loadIfNeeded();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter must exist before setupViews, whose refresh listener calls it. setupViews must
    // run before fetchAlbums because showAlbums uses the adapter and the views it configures.
    presenter = new AlbumListPresenter(context);
    presenter.attach(this);
    EventBus.getDefault().register(this);
    setupViews();
    presenter.fetchAlbums();
    if (!SettingsPrefs.isGridAlbum(context)) {
      // Deferred with post. The presenter's attached check skips the ad if the view was destroyed
      // in the meantime, since onDestroyView detaches it.
      new Handler().post(() -> {
        if (presenter != null && presenter.isAttached() && NativeAdCache.secondaryNativeAd != null) {
          showAd(NativeAdCache.secondaryNativeAd, R.layout.layout_ads_item_album_list, llBannerBottom, false);
        }
      });
    }
  }

  /**
   * After recreation, finds a details fragment that the child manager restored and shows its
   * container again. A restored search text reopens the search bar.
   */
  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState != null) {
      for (Fragment fragment : getChildFragmentManager().getFragments()) {
        if (fragment instanceof AlbumDetailsFragment) {
          detailFragment = ((AlbumDetailsFragment) fragment);
          break;
        }
      }
      if (detailFragment != null) {
        albumListContainer.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
      }

      if (actvAlbumSearch.getText() != null && !actvAlbumSearch.getText().toString().isEmpty()) {
        rlAlbumSearch.setVisibility(View.VISIBLE);
        tvAlbumSearchTitle.setVisibility(View.GONE);
        ibAlbumSearch.setClickable(false);
      }
    }
  }

  /**
   * Acts only while the fragment is visible. With details open it forwards the call to them;
   * otherwise, with an empty list, it places the cached bottom banner in the empty-state container
   * when ads may be shown. Exceptions are caught and only printed.
   */
  @Override
  public void onVisibleRefresh() {
    super.onVisibleRefresh();
    try {
      if (getUserVisibleHint()) {
        if (detailFragment != null) {
          detailFragment.onVisibleRefresh();
        } else {
          if (albums.isEmpty()) {
            if (NativeAdCache.bottomBanner != null && AdsManager.canShowAds(getContext())) {
              AdsManager.attachView(getContext(), llAdsContainerEmptyAlbum, NativeAdCache.bottomBanner);
              if (NativeAdCache.bottomBanner != null && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                ivAlbumNoAlbum.setVisibility(View.GONE);
              } else {
                ivAlbumNoAlbum.setVisibility(View.GONE);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    if (visible) {
      // Logged each time the tab becomes visible.
      EventTracker.logEvent(getContext(), "album");
    }
  }

  /**
   * Sort list.
   */
  @OnClick(R.id.btn_sort_list)
  void sortListAlbum() {
    sortMenu.show(btnSortList, "ALBUM");
  }

  /**
   * When details are open, returns to the list by clearing the reference and swapping container
   * visibility, then gives the base class result.
   */
  @Override
  public synchronized boolean hasVisibleContent() {
    if (detailFragment != null) {
      detailFragment = null;
      albumListContainer.setVisibility(View.VISIBLE);
      detailContainer.setVisibility(View.GONE);
    }
    return super.hasVisibleContent();
  }
}
