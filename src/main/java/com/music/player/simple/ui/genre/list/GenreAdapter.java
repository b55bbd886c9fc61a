/*
 * Lists genres in a RecyclerView from a list supplied and owned by the caller. Every row is an
 * inner ViewHolder that reads the genre at its position, shows the name, a song-count label and a
 * cover image, and sends taps to a GenreListener. notifyGenreChanged lets callers refresh a single
 * row by matching the genre name.
 */
package com.music.player.simple.ui.genre.list;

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
import com.music.player.simple.data.models.Genre;

import callbacks.GenreListener;

import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;
import app.ui3.DebouncedClickListener;

import v3.CustomCoverStore;

public class GenreAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so changes the caller makes appear once a notify method is called.
     */
    private List genres;
    private GenreListener listener;

    public GenreAdapter(Context context, List genres, GenreListener listener) {
        this.context = context;
        this.genres = genres;
        this.listener = listener;
    }

    /**
     * Binding is delegated to the holder's bindPosition; onBindViewHolder casts every holder,
     * which holds because onCreateViewHolder only creates ViewHolder.
     */
    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_genre_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    /**
     * Compares the argument with each genre's name and refreshes only the first match: with genres
     * [Rock, Jazz], "Jazz" calls notifyItemChanged(1). A null argument, a null list or no match
     * returns without a notify.
     */
    public void notifyGenreChanged(String uri) {
        if (uri == null) return;
        if (genres == null) return;
        for (int i = 0; i < genres.size(); i++) {
            if (uri.equals(((Genre) genres.get(i)).getGenreName())) {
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

        @BindView(R.id.iv_avatar)
        ImageView ivItemArt;
        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.tv_item_info)
        TextView tvItemInfo;
        @BindView(R.id.ib_item_more)
        ImageButton ibItemMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The listener is optional; with none set, the more button does nothing.
         */
        private void onMoreClick(Genre genre, int position, View v) {
            if (listener != null) {
                listener.onMoreClick(v, genre, position);
            }
        }

        /**
         * Empties both labels so a recycled row shows no leftover text.
         */
        @Override
        protected void onBind() {
            tvItemName.setText("");
            tvItemInfo.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Genre item = (Genre) genres.get(position);
            int noOfSongs = item.getNoOfTracks();
            String itemInfo = noOfSongs + " ";
            // Counts of 0 or 1 use the singular string: 1 gives "1 " plus info_song_one, and 3
            // gives "3 " plus info_song_multi.
            if (noOfSongs <= 1) {
                itemInfo += context.getString(R.string.info_song_one);
            } else {
                itemInfo += context.getString(R.string.info_song_multi);
            }
            // A custom cover path for the genre wins; otherwise the genre's album art URI is
            // loaded, and both paths use the same placeholder.
            String cover = CustomCoverStore.getGenreCoverPath(context,item);
            if(cover!=null)
                AppUtil.loadUrlImage(context, cover,R.drawable.ic_album_placeholder, ivItemArt);
            else AppUtil.loadImageModel(context, item.getAlbumArtUri(), R.drawable.ic_album_placeholder, ivItemArt);
            tvItemName.setText(item.getGenreName());
            tvItemInfo.setText(itemInfo);
            // Listeners are set again on every bind and capture this item and position, so a
            // recycled row never reports its previous genre.
            ibItemMore.setOnClickListener(view -> onMoreClick(item, position, view));
            // Row taps go through DebouncedClickListener and do nothing if no listener is set.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onGenreClick(item);
                    }
                }
            });
        }
    }
}
