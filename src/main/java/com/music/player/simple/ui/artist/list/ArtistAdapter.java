/*
 * Supplies artist rows to a RecyclerView from a list the caller owns and keeps reading directly,
 * so the caller's later changes appear after a notify call. onCreateViewHolder inflates a row, and
 * onBindViewHolder routes through bindViewHolder to the holder's bindPosition, which fills the
 * name, the counts and the cover from the Artist at that position. Taps on the row and on its more
 * button go to the ArtistListener given at construction, and each tap checks that listener for
 * null first.
 */
package com.music.player.simple.ui.artist.list;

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
import com.music.player.simple.data.models.Artist;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

import artist.ArtistListener;

import v3.CustomCoverStore;

public class ArtistAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference rather than copied, and every element is cast to Artist, so the list may
     * hold only Artist objects.
     */
    private List artists;
    private ArtistListener listener;

    public ArtistAdapter(Context context, List artists, ArtistListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // Unlike notifyArtistChanged, this call needs artists to be non-null.
        return artists.size();
    }

    public void notifyArtistChanged(String artistName) {
        if (artistName == null || artists == null) {
            return;
        }
        // Names are matched case-sensitively with equals, and the loop stops at the first match,
        // so only that one row is refreshed even if a later artist has the same name.
        for (int i = 0; i < artists.size(); i++) {
            if (artistName.equals(((Artist) artists.get(i)).getArtistName())) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;
        @BindView(R.id.iv_avatar)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The position passed on is the one captured at the last bind of this row.
         */
        private void onMoreClicked(Artist artist, int position, View view) {
            if (listener != null) {
                listener.showArtistMenu(view, artist, position);
            }
        }

        @Override
        protected void onBind() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Artist artist = (Artist) artists.get(position);
            int totalAlbums = artist.getNoOfAlbums();
            // The singular strings are used for any count up to 1, including 0. For example, 3
            // albums and 1 track gives "3 " + info_album_multi + ", 1 " + info_song_one.
            String info = totalAlbums + " ";
            if (totalAlbums <= 1) {
                info = info + context.getString(R.string.info_album_one);
            } else {
                info = info + context.getString(R.string.info_album_multi);
            }
            int trackCount = artist.getNoOfTracks();
            String summary = info + ", ";
            if (trackCount <= 1) {
                summary = summary + trackCount + " " + context.getString(R.string.info_song_one);
            } else {
                summary = summary + trackCount + " " + context.getString(R.string.info_song_multi);
            }
            // A custom cover takes precedence over the album art
            String url = CustomCoverStore.getArtistCoverPath(context, artist);
            if (url != null) {
                // Both branches use ic_default_cover as the fallback image.
                AppUtil.loadUrlImage(context, url, R.drawable.ic_default_cover, ivItemArtistArt);
            } else {
                AppUtil.loadImageModel(context, artist.getAlbumArtUri(), R.drawable.ic_default_cover, ivItemArtistArt);
            }
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(summary);
            // Both click listeners are replaced on every bind, so they always carry the artist and
            // position of the latest bind.
            ibItemArtistMore.setOnClickListener(view -> onMoreClicked(artist, position, view));
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.showArtistDetails(artist);
                    }
                }
            });
        }
    }
}
