/*
 * Supplies album rows to a RecyclerView from a list that the fragment owns and refills in place.
 * Each holder is inflated from the grid or list layout, chosen by the gridLayout flag when the
 * holder is created. onBindViewHolder passes through bindHolder to the holder's bindPosition,
 * which fills the cover, name, info and track count and attaches click handlers. Row taps go to
 * the listener's onAlbumMenuClick and more-button taps go to its onItemClick. notifyAlbumChanged
 * redraws one row found by album name.
 */
package com.music.player.simple.ui.album.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;

import java.util.List;

import albums.AlbumItemListener;

import app.ui2.BindableViewHolder;

import v3.CustomCoverStore;

import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

public class AlbumAdapter extends RecyclerView.Adapter {

  /**
   * The same list instance the fragment passes in, so the fragment's clear/addAll followed by
   * notifyDataSetChanged is what updates the rows.
   */
  private List albums;
  private Context context;
  private AlbumItemListener clickListener;
  /**
   * Read both when inflating a holder, to pick the layout, and when binding, to pick the info
   * text, so changing it needs a rebind to show.
   */
  private boolean gridLayout = false;

  public AlbumAdapter(Context ctx, List albums, AlbumItemListener clickListener) {
    this.context = ctx;
    this.albums = albums;
    this.clickListener = clickListener;
  }

  public void bindHolder(BindableViewHolder vh, int position) {
    vh.bindPosition(position);
  }

  @Override
  public int getItemCount() {
    return albums.size();
  }

  @Override
  public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(context).inflate(gridLayout ? R.layout.item_album_grid2: R.layout.item_album_list, parent, false);
    return new ViewHolder(itemView);
  }

  /**
   * Redraws only the first album whose name equals the argument. For the names [A, B, B] and the
   * argument B, only row 1 changes. A null name, a null list or no match does nothing.
   */
  public void notifyAlbumChanged(String album) {
    if (album == null || albums == null) {
      return;
    }
    for (int i = 0; i < albums.size(); i++) {
      if (album.equals(((Album) albums.get(i)).getAlbumName())) {
        notifyItemChanged(i);
        return;
      }
    }
  }

  public void setGridLayout(boolean gridLayout) {
    this.gridLayout = gridLayout;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindHolder((BindableViewHolder) holder, i);
  }

  /**
   * Row view for one album; bindPosition sets up every field for the given position.
   */
  public class ViewHolder extends BindableViewHolder {

    @BindView(R.id.iv_avatar)
    ImageView ivItemAlbumArt;
    @Nullable
    @BindView(R.id.tv_song_count)
    TextView tvSongCount;
    @BindView(R.id.tv_item_album_name)
    TextView tvItemAlbumName;

    /**
     * The Item album info.
     */
    @BindView(R.id.tv_item_album_info)
    TextView tvItemAlbumInfo;

    @Nullable
    @BindView(R.id.ib_item_album_more_list)
    ImageView ibItemAlbumMore;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }


    /**
     * Passes the tapped view on so the listener can anchor its popup to it; taps are ignored while
     * no listener is set.
     */
    private void onMoreClicked(final Album album, int position, View v) {
      if (clickListener != null) {
        clickListener.onItemClick(v, album, position);
      }
    }


    // Resets the row's texts.
    @Override
    protected void onBind() {
      tvItemAlbumName.setText("");
      tvItemAlbumInfo.setText("");
      if (tvSongCount != null) {
        tvSongCount.setText("0");
      }
    }

    @Override
    public void bindPosition(int position) {
      // position must be a valid index into albums as it is at bind time.
      final Album album = (Album) albums.get(position);

      // A user-chosen cover path takes priority; only without one is the album's own art URI
      // loaded.
      String coverPath = CustomCoverStore.getAlbumCoverPath(context, album);
      if (coverPath != null) {
        AppUtil.loadUrlImage(context, coverPath, 2131231058, ivItemAlbumArt);
      } else {
        AppUtil.loadImageModel(context, album.getAlbumArtUri(), 2131231058, ivItemAlbumArt);
      }

      tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
      int trackCount = album.getNoOfTracks();
      String trackCountText = trackCount + " ";
      // A count of 0 or 1 takes the singular string ("1 " + info_song_one), 5 takes the plural,
      // and the result is appended after the album info in list mode.
      trackCountText = trackCount <= 1 ?
          (trackCountText + context.getString(R.string.info_song_one)) : trackCountText + context.getString(R.string.info_song_multi);
      String displayInfo = album.getAlbumInfo() + ", " + trackCountText;
      // Grid cells show only the album info, without the track count.
      if (gridLayout) {
        tvItemAlbumInfo.setText(album.getAlbumInfo());
      } else {
        tvItemAlbumInfo.setText(displayInfo);
      }
      if (tvSongCount != null) {
        tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
      }


      // The listener is replaced on every bind so that it captures the album now in this row; the
      // debounced base class filters repeated quick taps.
      itemView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
          if (clickListener != null) {
            clickListener.onAlbumMenuClick(album);
          }
        }
      });
      if (ibItemAlbumMore != null) {
        // position is captured at bind time and passed on to onItemClick unchanged.
        ibItemAlbumMore.setOnClickListener(view -> onMoreClicked(album, position, view));
      }
    }
  }
}
