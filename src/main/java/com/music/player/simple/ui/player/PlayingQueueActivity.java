/*
 * Shows the player's current queue as a list and can save it as a new playlist. refreshSongList
 * copies MusicPlayer's queue into queueSongs, builds the adapter and item touch helper on the
 * first call and only notifies the adapter afterwards, then scrolls so the current track is on
 * screen. It runs on create, on service connection and on every queue, metadata or media-store
 * change. The save button opens a name dialog whose confirm action checks the name, creates a
 * playlist and stores each queued song in it with its queue position.
 */
package com.music.player.simple.ui.player;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.PlaybackActivity;
import app.ui3.AppUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.data.local.dao.GreenDAOHelper;
import com.music.player.simple.data.models.JoinSongWithPlayList;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.data.models.sorts.SongSort;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongTouchCallback;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import data.DataManager;

import java.util.ArrayList;
import java.util.List;

public class PlayingQueueActivity extends PlaybackActivity {
  @BindView(R.id.rv_playing_songs) RecyclerView rvPlayingSongs;
  @BindView(R.id.ll_ads_container) ViewGroup adsContainer;
  @BindView(R.id.ll_content) ViewGroup layoutContent;
  @BindView(R.id.container) ViewGroup mainContainer;
  private PlayingQueueAdapter adapter;
  private GreenDAOHelper daoHelper;
  /**
   * One list instance handed to the adapter on the first refresh; refreshSongList refills it in
   * place, so the adapter and the save action both read the current queue.
   */
  private List<Song> queueSongs = new ArrayList<>();
  
  /**
   * Returns with no change for a null name or a null or empty list, and also when no playlist has
   * that name, so createPlaylist must have saved it first. Positions follow list order: a
   * three-song queue gives joins with pos 0, 1 and 2, all carrying the new playlist's id.
   */
  private void savePlaylistSongs(final List<Song> songs, final String playlistName) {
    if (playlistName == null || songs == null || songs.isEmpty()) {
      return;
    }
    List<JoinSongWithPlayList> joins = new ArrayList<>();
    Playlist playlist = daoHelper.getPlaylistByName(playlistName);
    if (playlist != null) {
      int pos = 0;
      for (Song song : songs) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        join.setPos(pos);
        joins.add(join);
        pos++;
      }
      // The success toast is shown only after saveJoins has been called with at least one join.
      if (joins.size() > 0) {
        daoHelper.saveJoins(joins);
        AppUtil.showToastResId(this, R.string.save_playing_queue_msg_success);
      }
    }
  }
  
  private boolean playlistExists(final String name) {
    return daoHelper.getPlaylistByName(name) != null;
  }
  
  private static void onPlaylistNameInput(MaterialDialog inputDialog, CharSequence playlist) {
    // The name is read when the save action is pressed
  }
  
  private void onCancelSave(MaterialDialog inputDialog, DialogAction which) {
    UtilsLib.hideKeyboard(this, inputDialog.getInputEditText());
    inputDialog.dismiss();
  }
  
  /**
   * The name is trimmed, so "  Mix " becomes "Mix" and a blank or all-space entry gets the
   * empty-name toast; in both failure branches the dialog stays open, because autoDismiss is off.
   */
  private void onConfirmSave(MaterialDialog inputDialog, DialogAction which) {
    String playlistName = inputDialog.getInputEditText().getText().toString().trim();
    if (playlistName.isEmpty()) {
      AppUtil.showToastResId(this, R.string.msg_playlist_name_empty);
    }
    else if (playlistExists(playlistName)) {
      AppUtil.showToastResId(this, R.string.msg_playlist_name_exist);
    }
    else {
      // savePlaylistSongs finds the playlist by name, so it must run after createPlaylist has
      // saved it, or nothing would be stored.
      createPlaylist(playlistName);
      // Save playlist songs
      savePlaylistSongs(queueSongs, playlistName);
      inputDialog.dismiss();
    }
  }
  
  private void createPlaylist(final String name) {
    Playlist playlist = new Playlist();
    playlist.setPlaylistName(name);
    playlist.setCreated(System.currentTimeMillis());
    playlist.setModified(System.currentTimeMillis());
    playlist.setSortType(SongSort.MANUAL.getType());
    playlist.setIsSortAsc(1);
    daoHelper.savePlayList(playlist);
  }
  
  private void setupContainerLayout() {
    applyThemeToView(mainContainer);
  }
  
  private void refreshSongList() {
    queueSongs.clear();
    queueSongs.addAll(MusicPlayer.getQueue());
    // The first call builds the adapter around queueSongs and hooks the ItemTouchHelper to both
    // the adapter and the list; later calls only notify, since queueSongs has already been
    // refilled in place.
    if (adapter == null) {
      adapter = new PlayingQueueAdapter(this, queueSongs);
      rvPlayingSongs.setLayoutManager(new LinearLayoutManager(this));
      rvPlayingSongs.setAdapter(adapter);
      final SongTouchCallback callback = new SongTouchCallback(adapter);
      final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
      adapter.setItemTouchHelper(touchHelper);
      touchHelper.attachToRecyclerView(rvPlayingSongs);
    }
    else {
      adapter.notifyDataSetChanged();
    }
    // The cast holds because the only layout manager set, in the branch above, is a
    // LinearLayoutManager.
    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
    int pos = MusicPlayer.getCurrentIndex();
    // If the last visible row is not past the current position,
    // or the first visible row is past it,
    // scroll to the position
    if (pos > 0) {
      final int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
      final int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
      // Example with rows 0 to 7 visible: pos 5 gives 7 < 6 false and 0 > 4 false, so no scroll;
      // pos 7 gives 7 < 8, so even the last visible row is scrolled to the top; pos 12 gives 7 <
      // 13 and scrolls row 12 to the top. Index 0 never scrolls.
      if (lastVisiblePos < pos + 1 || firstVisiblePos > pos - 1) {
        layoutManager.scrollToPositionWithOffset(pos, 0);
      }
    }
  }
  
  @OnClick(R.id.iv_player_back)
  void onBack() {
    onBackPressed();
  }
  
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Passing 0 gives the screen underneath no enter animation while this one fades out.
    overridePendingTransition(0, android.R.anim.fade_out);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playing_queue);
    // Enter animation pairs fade_in for this screen with slide_hold for the screen it covers, the
    // reverse of the exit set in onBackPressed.
    overridePendingTransition(android.R.anim.fade_in, R.anim.slide_hold);
    // Binding must come before setupContainerLayout and refreshSongList, which use mainContainer
    // and rvPlayingSongs, and daoHelper must be set before any save is confirmed.
    ButterKnife.bind(this);
    daoHelper = DataManager.getInstance().getDaoHelper();
    setupContainerLayout();
    refreshSongList();
  }

  @OnClick(R.id.iv_save)
  void onSaveAsPlaylist() {
    // The dialog is not cancelable and autoDismiss is off, so it closes only through onCancelSave
    // or a confirm that passes both name checks.
    new MaterialDialog.Builder(this)
        .content(R.string.save_playing_queue_dlg_desc)
        .cancelable(false)
        .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT)
        .input(getString(R.string.add_new_playlist_hint), "", (inputDialog, playlist) -> onPlaylistNameInput(inputDialog, playlist))
        .negativeText(R.string.msg_cancel)
        .onNegative((inputDialog2, which) -> onCancelSave(inputDialog2, which))
        .positiveText(R.string.file_save_button_save)
        .autoDismiss(false)
        .onPositive((inputDialog2, which) -> onConfirmSave(inputDialog2, which))
        .show();
  }
  
  @Override
  public void onServiceConnected() {
    // Refreshes again once the service is connected, on top of the refresh already run in
    // onCreate.
    super.onServiceConnected();
    refreshSongList();
  }
  
  @Override
  public void onQueueChanged() {
    refreshSongList();
  }
  
  @Override
  public void onPlayingMetaChanged() {
    refreshSongList();
  }
  
  @Override
  public void onMediaStoreChanged() {
    refreshSongList();
  }
}
