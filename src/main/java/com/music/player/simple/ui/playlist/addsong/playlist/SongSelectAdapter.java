/*
 * Shows a list of songs as selectable rows and records which songs the user picks.
 * onCreateViewHolder inflates a row and wraps it in ViewHolder, and onBindViewHolder passes the
 * position through bindItem to the holder's bindPosition. bindPosition then fills the row from the
 * shared songs list. A tap on a row or its checkbox toggles that song in selectedSongs and redraws
 * every row, and getSelectedSongs hands that same list to the caller.
 */
package com.music.player.simple.ui.playlist.addsong.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

public class SongSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Song> songs;
    /**
     * Selection is held by Song object and tested with contains, so membership depends on how Song
     * defines equality. It starts empty and stays the same across rebinds.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Returns the live list, not a copy, so later taps keep changing what the caller holds.
     */
    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public void bindItem(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song_to_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ViewHolder instances.
        bindItem((BindableViewHolder) holder, position);
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Toggles the song, so a second tap removes what the first one added. notifyDataSetChanged
         * then rebinds every row so the chosen indicator matches selectedSongs.
         */
        private void onCheckClick(Song song, View view) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }

        /**
         * Same toggle as onCheckClick, reached by tapping anywhere on the row instead of the
         * checkbox.
         */
        private void onItemClick(Song song, View view) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // The song is read fresh on each bind, so a recycled holder always shows and acts on
            // the item now at this position.
            Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            // The subtitle is the formatted duration, two spaces, then album and artist joined by
            // a comma. For example, a song in album A by artist B gives "<duration>  A, B".
            String rawInfo = AppUtil.formatDuration(song.getDuration()) +  "  " +
                    song.getAlbumName() + ", " + song.getArtistName();
            tvItemSongArtist.setText(rawInfo);
            // 2131231065 is the placeholder drawable shown while the cover loads
            if (song.getCphoto()){
                // A song flagged by getCphoto takes its cover from a custom file found by its
                // cursor id. Other songs load artwork from the path in getData.
                AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), 2131231065, ivItemSongAvatar);
            }else {
                AppUtil.loadImage(context, song.getData(), 2131231065, ivItemSongAvatar);
            }
            // This image, not the checkbox, marks a selected row. It is hidden with GONE so
            // unselected rows take no space for it.
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind so each one captures the song now shown, not
            // the one the recycled holder showed before.
            cbItemSongSelected.setOnClickListener(view -> onCheckClick(song, view));
            itemView.setOnClickListener(view -> onItemClick(song, view));
        }
    }
}
