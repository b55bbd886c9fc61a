/*
 * Adapter that fills a vertical list with one row per playlist, reading from a list owned by the
 * caller. onCreateViewHolder inflates item_playlist_list, and ButterKnife binds its views in the
 * ViewHolder constructor. onBindViewHolder forwards to bindItem, and from there to
 * ViewHolder.bindPosition, which fills the row from playlists.get(position). Clicks go to the
 * shared PlaylistListener: the more button opens the item menu and a debounced tap on the row
 * opens the playlist. refreshPlaylistItem lets the owner redraw a single row after its cover
 * changes.
 */
package com.music.player.simple.ui.playlist.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;

import java.util.List;

import v3.CustomCoverStore;
import app.playlist.PlaylistListener;
import app.ui2.BindableViewHolder;
import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private PlaylistListener listener;
    /**
     * Held by reference, so the owner can clear and refill this list and then call a notify method
     * instead of building a new adapter.
     */
    private List<Playlist> playlists;
    private int selectedPosition = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    /**
     * Delegates to the holder, which reads the playlist from this adapter's list by position.
     */
    public void bindItem(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Finds the row by playlist id rather than by position. Only the first row with that id is
     * redrawn, and nothing happens if no row has it.
     */
    public void refreshPlaylistItem(long playlistId) {
        if (playlists == null) {
            return;
        }
        for (int i = 0; i < playlists.size(); i++) {
            Playlist playlist = playlists.get(i);
            // The null check keeps a playlist without an id from being unboxed in the comparison
            // with playlistId.
            if (playlist.getId() != null && playlist.getId() == playlistId) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((BindableViewHolder) holder, position);
    }

    /**
     * Inner class, so it reads the adapter's context, listener and playlists directly.
     */
    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;
        @BindView(R.id.iv_avatar)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        private void onMoreClicked(Playlist playlist, int position, View view) {
            if (listener != null) {
                listener.onPlaylistItemClick(view, playlist, position);
            }
        }

        @Override
        protected void onBind() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        /**
         * Recycled rows are fully rewritten here, including both click listeners, so a reused row
         * never acts on the playlist it showed before.
         */
        @Override
        public void bindPosition(final int position) {
            super.bindPosition(position);
            Playlist p = playlists.get(position);
            int size = p.getNoOfTracks();
            String totalNumberOfSong = size + " ";
            // Counts of 0 and 1 both take the singular string. For example, 0 gives "0 " plus
            // info_song_one, and 5 gives "5 " plus info_song_multi.
            if (size <= 1) {
                totalNumberOfSong += context.getString(R.string.info_song_one);
            } else {
                totalNumberOfSong += context.getString(R.string.info_song_multi);
            }

            // The cover is picked in this order: a stored custom playlist cover, then a custom
            // photo of the avatar song found by its cursor id, then the avatar song's data path
            // (or an empty path if there is no avatar). Every path falls back to
            // ic_ui_album_default.
            String cover = CustomCoverStore.getPlaylistCoverPath(context, p);
            if (cover != null) {
                AppUtil.loadUrlImage(context, cover, R.drawable.ic_ui_album_default, ivPlaylistArt);
            } else {
                // Check cover of this playlist album
                if (p.getSongAvatar() != null && p.getSongAvatar().getCphoto()) {
                    String path = AppUtil.getCustomCoverPath(p.getSongAvatar().getCursorId());
                    AppUtil.loadFileImageWithSignature(context, path, R.drawable.ic_ui_album_default, ivPlaylistArt);
                } else {
                    String avatar = p.getSongAvatar() != null ? p.getSongAvatar().data : "";
                    AppUtil.loadImage(context, avatar, R.drawable.ic_ui_album_default, ivPlaylistArt);
                }
            }
            tvPlaylistName.setText(p.getShowedPlaylistName());
            tvPlaylistInfo.setText(totalNumberOfSong);
            // The lambda captures p and position from this bind, so the menu reports the playlist
            // the row shows now.
            ibItemPlaylistMore.setOnClickListener(v -> onMoreClicked(p, position, v));
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.showPlaylist(p);
                    }
                }
            });
        }
    }
}
