/*
 * Shows a preview list of Song rows drawn with colours supplied through four setters.
 * ViewHolder.bindPosition reads the song at each position and applies the stored colours. The
 * setters only store values, so they take effect only for rows bound after they are called.
 */
package com.music.player.simple.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

public class ThemePreviewSongAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Raw List: each element is cast to Song when its row is bound, so an element of any other type
   * fails with ClassCastException at that row.
   */
  private List songs;
  /**
   * All four colour fields stay 0, which is a fully transparent ARGB value, until their setter is
   * called.
   */
  private int moreIconColor;
  private int titleColor;
  private int artistColor;
  private int highlightColor;

  public ThemePreviewSongAdapter(Context context, List songs) {
    this.context = context;
    this.songs = songs;
  }

  @Override public int getItemCount() {
    return songs.size();
  }

  public void bindItem(BindableViewHolder viewHolder, int realPosition) {
    viewHolder.bindPosition(realPosition);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View root = LayoutInflater.from(context).inflate(R.layout.item_preview_song, parent, false);
    return new ViewHolder(root);
  }

  public void setMoreIconColor(int moreIconColor) {
    this.moreIconColor = moreIconColor;
  }

  public void setTitleColor(int titleColor) {
    this.titleColor = titleColor;
  }

  public void setHighlightColor(int highlightColor) {
    this.highlightColor = highlightColor;
  }

  public void setArtistColor(int artistColor) {
    this.artistColor = artistColor;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((BindableViewHolder) holder, position);
  }

  /**
   * Inner class, so bindPosition reads the adapter's songs and colour fields directly.
   */
  public class ViewHolder extends BindableViewHolder {
    @BindView(R.id.iv_item_song_avatar) ImageView ivItemSongAvatar;
    @BindView(R.id.tv_item_song_title) TextView tvItemSongTitle;
    @BindView(R.id.tv_item_song_artist) TextView tvItemSongArtist;
    @BindView(R.id.ib_item_song_more) ImageView ibItemSongMore;
    @BindView(R.id.rl_song) RelativeLayout rlSong;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }

    @Override protected void onBind() {

    }

    @Override public void bindPosition(int realPosition) {
      super.bindPosition(realPosition);
      Song song = (Song) songs.get(realPosition);
      // The album id is narrowed to int and passed as a drawable resource id, so the row image
      // loads only when that field holds such an id.
      ivItemSongAvatar.setImageResource((int) song.getAlbumId());
      tvItemSongTitle.setText(song.getTitle());
      // The second line shows the formatted duration, a space, then the artist name.
      tvItemSongArtist.setText(AppUtil.formatDuration(song.getDuration())
          + " "
          + song.getArtistName());
      tvItemSongArtist.setTextColor(artistColor);
      // Only the second row (position 1) uses highlightColor for its title; every other row uses
      // titleColor.
      if (realPosition == 1) {
        tvItemSongTitle.setTextColor(highlightColor);
      } else {
        tvItemSongTitle.setTextColor(titleColor);
      }
      ibItemSongMore.setColorFilter(moreIconColor);
    }
  }
}
