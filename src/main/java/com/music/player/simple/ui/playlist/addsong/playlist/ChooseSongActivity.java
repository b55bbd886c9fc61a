/*
 * Screen for picking songs to add to a playlist: it shows a searchable, sortable list and sends
 * the adapter's selected songs to ChooseSongPresenter. The presenter drives the display through
 * showTitle, showSongs and onAddSongsSuccess. The activity feeds it search text from typing and
 * from the keyboard's action key. showSongs refills the songs list that was passed to
 * SongSelectAdapter at construction, then only notifies the adapter.
 */
package com.music.player.simple.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import choosesong.ChooseSongPresenter;
import choosesong.ChooseSongView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

import app.menu.SortMenu;

import app.ui3.AppUtil;

public class ChooseSongActivity extends BaseActivity
    implements ChooseSongView {

  @BindView(R.id.container) View container;
  @BindView(R.id.toolbar) Toolbar toolbarSongToPl;
  @BindView(R.id.rv_song_to_pl_data) RecyclerView rvSongToPlData;
  @BindView(R.id.fab_create_playlist) FloatingActionButton fabCreatePlaylist;
  @BindView(R.id.iv_no_data) ImageView ivSongToPlNoPl;
  @BindView(R.id.tv_no_data) TextView tvSongToPlNoPl;
  @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptySong;

  @BindView(R.id.ib_song_search) ImageView ibSongSearch;
  @BindView(R.id.txt_search_title) TextView txtSearchTitle;
  @BindView(R.id.actv_song_search_track) AutoCompleteTextView actvSongSearchTrack;
  @BindView(R.id.rl_song_search) RelativeLayout rlSongSearch;
  @BindView(R.id.box_search) View boxSearch;
  @BindView(R.id.btn_sort_list) View btnSortList;

  @BindView(R.id.tv_heading) TextView tvTitle;

  private Context context;
  private ChooseSongPresenter presenter;
  private SortMenu sortHelper;
  private SongSelectAdapter adapter;

  /**
   * This list is only cleared and refilled, never reassigned, so it stays the list given to the
   * adapter.
   */
  private List<Song> songs = new ArrayList<>();
  /**
   * Holds the last typed search text. showSongs writes the song count into the hints only while it
   * is empty.
   */
  private String searchText = "";

  private void setupViews() {
    setSupportActionBar(toolbarSongToPl);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    applyThemeToView(container);

    fabCreatePlaylist.hide();
    tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
    tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

    adapter = new SongSelectAdapter(context, songs);
    rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
    rvSongToPlData.setAdapter(adapter);
    setupListeners();
  }

  private void setupListeners() {
    AppUtil.toggleKeyboard(this, false);
    actvSongSearchTrack.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      return ChooseSongActivity.this.onSearchAction(textView, actionId, keyEvent);
    });
  }

  private void focusSearchField() {
    actvSongSearchTrack.requestFocus();
  }

  private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
    boolean handled = false;
    // Any of these five keyboard actions searches on the current text and hides the keyboard, and
    // focus returns to the field 200 ms later. The method returns false in every case.
    if ((actionId == EditorInfo.IME_ACTION_SEARCH)
        || (actionId == EditorInfo.IME_ACTION_DONE)
        || (actionId == EditorInfo.IME_ACTION_GO)
        || (actionId == EditorInfo.IME_ACTION_NEXT)
        || (actionId == EditorInfo.IME_ACTION_SEND)) {
      String query = actvSongSearchTrack.getText().toString();
      performSearch(query);
      UtilsLib.showOrHideKeyboard(this, false);
      new Handler().postDelayed(this::focusSearchField, 200);
    }
    return handled;
  }

  public void performSearch(String newText) {
    presenter.search(newText);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_song_playlist);
    // The view binding needs the content view to be set already, so this order is fixed.
    ButterKnife.bind(this);
    context = this;
    sortHelper = new SortMenu(this);
    // setupViews later replaces this text with lbl_no_songs.
    tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);
    presenter = new ChooseSongPresenter(context);
    presenter.attachView(this);
    setupViews();
    // Runs after setupViews, because showSongs uses the adapter that setupViews creates.
    presenter.loadExtras(getIntent().getExtras());
    onSetupComplete();
  }

  protected void onSetupComplete() {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    presenter.detachView();
  }

  @OnClick({ R.id.ib_song_search, R.id.txt_search_title })
  void onSearch() {
    if (rlSongSearch.getVisibility() == View.GONE) {
      rlSongSearch.setVisibility(View.VISIBLE);
      actvSongSearchTrack.requestFocus();
      AppUtil.toggleKeyboard(this, true);
      txtSearchTitle.setVisibility(View.GONE);
      ibSongSearch.setClickable(false);
    } else {
      rlSongSearch.setVisibility(View.GONE);
      txtSearchTitle.setVisibility(View.VISIBLE);
      AppUtil.toggleKeyboard(this, false);
    }
  }

  @OnClick(R.id.btn_clear_search_text)
  void onClearBoxSearch() {
    if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
      txtSearchTitle.setVisibility(View.VISIBLE);
      rlSongSearch.setVisibility(View.GONE);
      ibSongSearch.setClickable(true);
      AppUtil.toggleKeyboard(this, false);
    } else {
      actvSongSearchTrack.setText(null);
    }
  }

  @OnTextChanged(R.id.actv_song_search_track)
  void onTextChanged(CharSequence s, int start, int before, int count) {
    // Every edit searches at once, and searchText is kept for the hint logic in showSongs.
    searchText = s.toString();
    performSearch(searchText);
  }

  @OnClick(R.id.btn_sort_list)
  void sortListSong() {
    sortHelper.show(btnSortList, "ADD_SONG_TO_PLAYLIST");
  }

  @OnClick(R.id.iv_action)
  public void btActionClick() {
    presenter.addSongsToPlaylist(adapter.getSelectedSongs());
  }

  @Override public void showTitle(String title) {
    // tvTitle is null once the binding has been unbound, so a late call is ignored.
    if (tvTitle != null) {
      tvTitle.setText(title);
      tvTitle.requestFocus();
    }
  }

  @Override public void showSongs(List<Song> playlists) {
    // A null result is shown as an empty list.
    if (playlists == null) playlists = new ArrayList<>();
    songs.clear();
    songs.addAll(playlists);
    adapter.notifyDataSetChanged();

    if (songs.isEmpty()) {
      if (TextUtils.isEmpty(searchText)) {
        txtSearchTitle.setText(R.string.tab_song_search_hint);
        actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
      }
    } else {
      // Example: with no search text and 12 songs, both the title and the hint read the search
      // hint followed by (12). While a search text is present, neither one is touched.
      if (TextUtils.isEmpty(searchText)) {
        txtSearchTitle.setText(
            context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
        actvSongSearchTrack.setHint(
            context.getString(R.string.tab_song_search_hint) + " (" + songs.size() + ")");
      }
    }
  }

  /**
   * Shows a confirmation and leaves the screen.
   */
  @Override public void onAddSongsSuccess() {
    AppUtil.showToastResId(context, R.string.msg_add_song_to_playlist_ok);
    onBackPressed();
  }
}
