/*
 * Shows the songs of one album, with play, shuffle, sort and per-song menu actions. newInstance
 * puts the Album into the arguments under "data". onCreate keeps the context, onCreateView binds
 * views and reads the album back, and onViewCreated creates and attaches an AlbumDetailsPresenter
 * before setupViews requests the songs. The presenter answers through showSongs, which refills the
 * list the adapter shows; an empty result goes back after 250 ms.
 */
package com.music.player.simple.ui.album.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import albums.AlbumDetailsPresenter;
import albums.AlbumDetailsView;

import app.ui2.SongFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongAdapter;

import helpers.ListenerHelper;

import java.util.ArrayList;
import java.util.List;

import app.menu.SongMenu;
import app.menu.SortMenu;

import app.ui3.NativeAdCache;

public class AlbumDetailsFragment extends SongFragment implements AlbumDetailsView {
  @BindView(R.id.ll_banner_bottom)
  RelativeLayout llBannerBottom;
  @BindView(R.id.btn_shuft_list)
  View btnShuffleAll;

  private AlbumDetailsPresenter presenter;
  private Context context;
  @BindView(R.id.tv_album_detail_title)
  TextView tvAlbumDetailTitle;
  @BindView(R.id.rv_album_detail)
  RecyclerView rvAlbumDetail;
  @BindView(R.id.swipe_refresh_album_detail)
  SwipeRefreshLayout swipeRefreshAlbumDetail;
  private Album album;
  private Unbinder unbinder;
  private SortMenu sortMenu;
  /**
   * The adapter, the playback calls and the song menu all use this one list instance, so it is
   * refilled in place and never reassigned.
   */
  private ArrayList<Song> songs = new ArrayList<>();

  private SongMenu songOptions;

  /**
   * Pull-to-refresh handler; the presenter's answer arrives in showSongs, which stops the spinner.
   */
  private void reloadSongs() {
    presenter.loadSongs(album);
  }

  /**
   * Runs 250 ms after an empty result and goes back only if the presenter exists and still reports
   * itself attached at that moment.
   */
  private void backIfEmpty() {
    if (presenter != null && presenter.isAttached()) {
      onBack();
    }
  }

  public static AlbumDetailsFragment newInstance(Album album) {
    Bundle args = new Bundle();
    args.putParcelable("data", album);
    AlbumDetailsFragment fragment = new AlbumDetailsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Needs context from onCreate, album from onCreateView, and the presenter and bound views.
   * Called from onViewCreated.
   */
  public void setupViews() {
    adapter = new SongAdapter(context, songs, this);
    rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));

    rvAlbumDetail.setAdapter(adapter);
    presenter.loadSongs(album);
    tvAlbumDetailTitle.setText(album.getAlbumName());
    swipeRefreshAlbumDetail.setOnRefreshListener(this::reloadSongs);
    btnShuffleAll.setVisibility(View.VISIBLE);
  }

  @Override
  public void onOrderChanged() {
    ListenerHelper.handle(this);
  }

  @Override
  public void onSongClick(final Song song, int position) {
    // Plays the whole current list, starting at the tapped index, rather than just the one song.
    MusicPlayer.playList(songs, position, true);
  }

  @Override
  public void showSongs(List<Song> resSongList) {
    if (swipeRefreshAlbumDetail.isRefreshing()) {
      swipeRefreshAlbumDetail.setRefreshing(false);
    }
    // Clearing and refilling keeps the adapter's reference to this list valid; a null result is
    // treated as an empty list.
    songs.clear();
    if (resSongList != null) {
      songs.addAll(resSongList);
    }

    if (songs.size() > 0) {
      attachNativeAds(llBannerBottom);
    }
    adapter.notifyDataSetChanged();
    // isAdded is checked only when the delayed task is posted; backIfEmpty checks the presenter
    // again when it runs, since the view may have been destroyed during the delay.
    if (songs.isEmpty() && isAdded()) new Handler().postDelayed(this::backIfEmpty, 250);
  }

  @Override
  public void onSongMenuClick(View view, final Song song, int position) {
    // The SongMenu is created on first use and reused for later taps.
    if (songOptions == null) {
      songOptions = new SongMenu(context, getChildFragmentManager());
    }
    songOptions.showSongMenu(view, song, position, songs);
  }

  @OnClick(R.id.ib_album_detail_back)
  void onBack() {
    getBaseActivity().onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_album_detail, container, false);
    unbinder = ButterKnife.bind(this, view);
    sortMenu = new SortMenu(context);
    // Relies on the arguments set by newInstance; without them getArguments returns null and this
    // line throws.
    album = getArguments().getParcelable("data");
    return view;
  }

  @Override
  public void onDestroyView() {
    // unbinder is set in onCreateView and presenter in onViewCreated, so both must have run before
    // this point.
    unbinder.unbind();
    presenter.detachView();
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A new presenter is created each time the view is created and is detached in onDestroyView,
    // so each view lifetime has its own presenter.
    presenter = new AlbumDetailsPresenter(context);
    presenter.attachView(this);
    setupViews();
  }

  @OnClick(R.id.btn_shuft_list)
  void shuffAllSong() {
    MusicPlayer.playShuffled(songs, true);
  }

  @OnClick(R.id.btn_sort_list)
  void sortListSong(View view) {
    sortMenu.show(view, "ALBUM_DETAILS");
  }

  @Override
  protected void onNativeAdsLoaded() {
    // Called when native ads arrive; replaceAd swaps the primary cached ad into the same banner
    // that attachNativeAds filled.
    replaceAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, llBannerBottom);
  }

  @Override
  protected void attachNativeAds(ViewGroup rootView) {
    showAd(NativeAdCache.primaryNativeAd, R.layout.layout_ads_item_song_list, rootView, false);
  }
}
