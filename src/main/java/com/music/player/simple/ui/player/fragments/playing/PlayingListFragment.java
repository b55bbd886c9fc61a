/*
 * Keeps the play-queue list in step with the player and scrolls it to the current song. The view
 * setup and PlayingActivity's listener callbacks call refreshSongs, which reloads from
 * MusicPlayer.getQueue. PlaybackEvent posts on the event bus reload from getPlayingList instead.
 * Both refill the one songs list in place, which is the list handed to the adapter. Bus and
 * listener registration start in onCreateView and onViewCreated and both end in onDestroyView, and
 * the host context must be a PlayingActivity.
 */
package com.music.player.simple.ui.player.fragments.playing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import callbacks.PlayerCallbacks;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseFragment;
import com.music.player.simple.ui.player.PlayingActivity;

import events.PlaybackEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PlayingListFragment extends BaseFragment implements
    PlayerCallbacks {
  @BindView(R.id.rv_playing_songs) RecyclerView rvPlayingSongs;

  private Unbinder unbinder;
  private Context context;

  private PlayingAdapter adapter;
  /**
   * This list is only cleared and refilled, never reassigned, so the adapter built from it sees
   * every reload.
   */
  private List<Song> songs = new ArrayList<>();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_playing_page_list, container, false);
    // The binding must come before any use of rvPlayingSongs.
    unbinder = ButterKnife.bind(this, rootView);
    EventBus.getDefault().register(this);
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // This nulls rvPlayingSongs, which is why onMessageEvent checks it before scrolling.
    unbinder.unbind();
    ((PlayingActivity) context).unregisterListener(this);
    EventBus.getDefault().unregister(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((PlayingActivity) context).registerListener(this);
    refreshSongs();
    rvPlayingSongs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
          int oldTop,
          int oldRight, int oldBottom) {
        // keep the current song in view when the list height changes moderately
        int changes = (oldBottom - bottom);
        if (Math.abs(changes) > 50
            && Math.abs(changes) < 200
            && MusicPlayer.getCurrentIndex() > 0) {
          LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
          layoutManager.scrollToPositionWithOffset(MusicPlayer.getCurrentIndex(), 0);
        }
      }
    });
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(PlaybackEvent event) {
    // This relies on refreshSongs in onViewCreated having created adapter. songs is refilled in
    // place so the adapter keeps holding it.
    songs.clear();
    songs.addAll(MusicPlayer.getPlayingList());
    adapter.notifyDataSetChanged();

    if (rvPlayingSongs != null) {
      int currentIndex = MusicPlayer.getCurrentIndex();
      if (currentIndex > 0) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(currentIndex, 0);
      }
    }
  }

  private void refreshSongs() {
    songs.clear();
    songs.addAll(MusicPlayer.getQueue());
    // reload songs
    if (adapter == null) {
      adapter = new PlayingAdapter(context, songs);
    }
    // On the first call the recycler has no adapter yet, so it gets a new LinearLayoutManager and
    // the adapter. Later calls only redraw.
    if (rvPlayingSongs.getAdapter() != adapter) {
      rvPlayingSongs.setLayoutManager(new LinearLayoutManager(context));
      rvPlayingSongs.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }
    // and scroll to current song
    LinearLayoutManager layoutManager = (LinearLayoutManager) rvPlayingSongs.getLayoutManager();
    int currentIndex = MusicPlayer.getCurrentIndex();
    // Scrolls only when shuffle mode is 0 and the index is above 0. Example: with rows 3..8 visible
    // and current 10, 8 < 11, so it scrolls. With current 5, neither test holds. With rows 3..10
    // and current 10, 10 < 11 still scrolls it to the top.
    if (MusicPlayer.getShuffleMode() == 0
        && currentIndex > 0
        && (layoutManager.findLastVisibleItemPosition() < currentIndex + 1
        || layoutManager.findFirstVisibleItemPosition() > currentIndex - 1)) {
      layoutManager.scrollToPositionWithOffset(currentIndex, 0);
    }
  }

  @Override public void onQueueChanged() {
    refreshSongs();
  }

  @Override public void onPlayingMetaChanged() {
    refreshSongs();
  }

  @Override public void onPlayStateChanged() {
    refreshSongs();
  }

  @Override public void onRepeatModeChanged() {
    refreshSongs();
  }

  @Override public void onShuffleModeChanged() {
    refreshSongs();
  }

  /**
   * Connecting and disconnecting do not reload. Every other callback reloads the whole list
   * through refreshSongs.
   */
  @Override public void onServiceConnected() {

  }

  @Override public void onMediaStoreChanged() {
    refreshSongs();
  }

  @Override public void onServiceDisconnected() {

  }
}
