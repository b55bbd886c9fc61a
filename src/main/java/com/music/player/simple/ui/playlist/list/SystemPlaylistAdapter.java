/*
 * Shows system playlists in a RecyclerView, inflating one item_system_playlist row per list
 * element. Each row's ViewHolder fills itself in bindPosition by reading the shared playlists list
 * at its position. The row then reports clicks to the PlaylistListener: a plain click on the more
 * icon, and a debounced click on the whole row. notifyPlaylistChanged refreshes only the row whose
 * playlist id matches.
 */
package com.music.player.simple.ui.playlist.list;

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
import com.music.player.simple.data.models.Playlist;

import java.util.List;

import v3.CustomCoverStore;
import app.ui2.BindableViewHolder;
import app.playlist.PlaylistListener;
import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

public class SystemPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is untyped, and elements are cast to Playlist wherever they are read. The caller's
     * list reference is stored directly, and getItemCount reads its size on every call.
     */
    private List playlists;
    private PlaylistListener listener;

    public SystemPlaylistAdapter(Context ctx, List playlists, PlaylistListener listener) {
        this.context = ctx;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_system_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder as a ViewHolder, which
        // extends BindableViewHolder.
        bindItem(((BindableViewHolder) holder), position);
    }

    public void bindItem(BindableViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public void notifyPlaylistChanged(long playlistId) {
        if (playlists != null) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = (Playlist) playlists.get(i);
                // Because getId is checked for null, it returns a reference type, and the check
                // prevents unboxing null in the comparison. Example: with ids 3, 7, 7 and
                // playlistId 7, only index 1 is refreshed before returning.
                if (playlist.getId() != null && playlist.getId() == playlistId) {
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_num_song)
        TextView tvPlaylistInfo;
        @BindView(R.id.iv_more)
        ImageView ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // This fills the four annotated fields through the generated
            // SystemPlaylistAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        private void onMoreClick(Playlist playlist, int position, View view) {
            // When no listener was given, a tap on the more icon does nothing.
            if (listener != null) {
                listener.onPlaylistItemClick(view, playlist, position);
            }
        }

        @Override
        protected void onBind() {
            // Resets both labels to empty text.
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            // The superclass handles the position first, then the row is filled from
            // playlists.get(position).
            super.bindPosition(position);
            Playlist playlist = (Playlist) playlists.get(position);
            int noSongs = playlist.getNoOfTracks();
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            // The track count is shown as a bare number: 12 tracks becomes "12".
            tvPlaylistInfo.setText("" + noSongs);

            int placeHolder;
            // Favorite playlists use a separate placeholder image while the cover loads or when it
            // is missing.
            if (playlist.getFavorite()) {
                placeHolder = R.drawable.default_favourite_icon;
            } else {
                placeHolder = R.drawable.default_small_icon;
            }
            // Cover sources are tried in order: a stored playlist cover path; then the song
            // avatar's custom cover, when getCphoto is true; then the avatar's data path. When
            // there is no avatar, an empty string is passed.
            String path = CustomCoverStore.getPlaylistCoverPath(context, playlist);
            if (path != null) {
                AppUtil.loadUrlImage(context, path, placeHolder, ivPlaylistArt);
            } else {
                if (playlist.getSongAvatar() != null
                        && playlist.getSongAvatar().getCphoto()) {
                    AppUtil.loadFileImageWithSignature(context,
                            AppUtil.getCustomCoverPath(playlist.getSongAvatar().getCursorId()),
                            placeHolder, ivPlaylistArt);
                } else {
                    String path_image = playlist.getSongAvatar() != null
                            ? playlist.getSongAvatar().data
                            : "";
                    AppUtil.loadImage(context, path_image, placeHolder, ivPlaylistArt);
                }
            }
            // A new listener is set on every bind and replaces the previous one. It captures this
            // bind's playlist and position.
            ibItemPlaylistMore.setOnClickListener(view -> onMoreClick(playlist, position, view));
            // Only the row click is debounced. It opens the playlist through showPlaylist, and
            // does nothing when no listener was given.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.showPlaylist(playlist);
                    }
                }
            });
        }
    }
}
