/*
 * Shows the play queue as rows of song cover, title, artist and a now-playing marker, and starts a
 * song when its row is tapped. The inner ViewHolder reads the adapter's songs and context
 * directly, so binding a row depends on the list the adapter currently holds. onBindViewHolder
 * casts every holder to BindableViewHolder and passes it the position. bindPosition then fills the
 * row from songs and from MusicPlayer's current song and play state.
 */
package com.music.player.simple.ui.player.fragments.playing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;

import com.bumptech.glide.Glide;

import java.util.List;

import app.ui3.AppUtil;
import app.ui2.BindableViewHolder;

public class PlayingAdapter extends RecyclerView.Adapter {
  private Context context;
  private List<Song> songs;

  public PlayingAdapter(Context context, List<Song> songs) {
    this.context = context;
    this.songs = songs;
  }

  @Override public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
        LayoutInflater.from(context).inflate(R.layout.item_song_in_playing_queue, parent, false);
    return new ViewHolder(itemView);
  }

  public void bindViewHolder(BindableViewHolder holder, int position) {
    holder.bindPosition(position);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((BindableViewHolder) holder, position);
  }

  /**
   * Replaces the held list reference with the caller's list and redraws all rows.
   */
  public void setSongs(List<Song> songs) {
    this.songs = songs;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return songs.size();
  }

  public class ViewHolder extends BindableViewHolder {
    @BindView(R.id.iv_item_song_avatar) ImageView ivItemSongAvatar;
    @BindView(R.id.iv_item_song_playing) ImageView ivItemSongPlaying;
    @BindView(R.id.tv_item_song_title) TextView tvItemSongTitle;
    @BindView(R.id.tv_item_song_artist) TextView tvItemSongArtist;
    @BindView(R.id.tv_item_song_duration) TextView tvItemSongDuration;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private void playSong(Song song, View view) {
      MusicPlayer.playSongInQueue(song);
    }

    @Override protected void onBind() {
      tvItemSongTitle.setText("");
      tvItemSongArtist.setText("");
      tvItemSongDuration.setText("");
    }

    @Override public void bindPosition(int position) {
      super.bindPosition(position);
      Song song = songs.get(position);
      tvItemSongTitle.setText(song.title);
      tvItemSongArtist.setText(song.artistName);

      String coverPath = song.getData();
      // A song flagged by getCphoto loads its own cover file, found through its cursor id. Any
      // other song goes to the placeholder loader with its data path.
      if (song.getCphoto()) {
        String artworkPath = AppUtil.getCustomCoverPath(song.getCursorId());
        AppUtil.loadFileImageDefault(context, artworkPath, ivItemSongAvatar);
      } else {
        AppUtil.loadPlaceholderImage(context, coverPath, ivItemSongAvatar);
      }

      // A row counts as current when its data path equals the current song's. Both branches set
      // visibility because a recycled row may still show the marker from a song bound to it
      // earlier.
      if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
        ivItemSongPlaying.setVisibility(View.VISIBLE);
        // While playing, the row gets the raw playing_icon resource; otherwise it shows the static
        // music2 drawable.
        if (MusicPlayer.isPlaying()) {
          Glide.with(context).load(R.raw.playing_icon).into(ivItemSongPlaying);
        } else {
          ivItemSongPlaying.setImageResource(R.drawable.music2);
        }
      } else {
        ivItemSongPlaying.setVisibility(View.GONE);
      }

      // The listener is set again on every bind, so a recycled row plays the song it now shows,
      // not the one it held before.
      itemView.setOnClickListener(v -> {
        playSong(song, v);
      });
    }
  }
}
