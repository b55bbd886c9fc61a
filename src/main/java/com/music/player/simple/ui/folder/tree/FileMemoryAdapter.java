/*
 * Feeds a folder's FileInfo list to a RecyclerView using two row kinds: song rows for entries
 * carrying a Song, and generic rows for folders and other files. Each holder binds its row from
 * the shared items list by position and forwards taps to one of two listeners, PlaylistBase for
 * songs and FileItemListener for the rest. setItems swaps in a new list and redraws every row.
 */
package com.music.player.simple.ui.folder.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import browser.FileItemListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.FileInfo;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;

import app.ui2.BindableViewHolder;
import app.ui3.AppUtil;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import listener.PlaylistBase;

import fileutils.FileCheckUtils;

public class FileMemoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private FileItemListener fileListener;
    /**
     * Starts as the list passed in by the caller and is replaced whole by setItems.
     */
    private List items;
    private PlaylistBase songListener;

    public FileMemoryAdapter(Context context, List items, FileItemListener fileListener, PlaylistBase songListener) {
        this.context = context;
        this.items = items;
        this.songListener = songListener;
        this.fileListener = fileListener;
    }

    /**
     * Every row type binds through bindPosition, so onBindViewHolder needs no type switch.
     */
    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Songs use view type 1, folders and other files 0
    @Override
    public int getItemViewType(int position) {
        return ((FileInfo)this.items.get(position)).song != null ? 1 : 0;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 comes from getItemViewType and guarantees that the song row's entry has a
        // non-null song.
        if (viewType == 1) {
            return new FileMemoryAdapter.SongViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_song_list, parent, false));
        } else {
            return new FileMemoryAdapter.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_media_list, parent, false));
        }
    }

    /**
     * Every row is redrawn with no diffing, so the positions captured in the click listeners are
     * refreshed too.
     */
    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }

    public class SongViewHolder extends BindableViewHolder {
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * The view is tagged with -1L before the song listener gets it; with no listener the tap
         * is ignored.
         */
        private void onMoreClick(Song song, int position, View view) {
            if (songListener != null) {
                view.setTag(-1L);
                songListener.onSongMoreClick(view, song, position);
            }

        }

        private void onItemClick(Song song, int position, View view) {
            if (songListener != null) {
                songListener.onSongClick(song, position);
            }

        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        /**
         * It reads song without a null check, which holds because only entries with a song get
         * this holder type.
         */
        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            Song song = ((FileInfo)items.get(position)).song;

            String data = song.getData();
            // A song flagged with a custom cover loads the cover file found by its cursor id.
            // Otherwise the artwork is loaded from the song's own file path. Both paths use the
            // same placeholder resource.
            if (song.getCphoto()) {

                AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), 2131231065, ivItemSongAvatar);

            } else {

                AppUtil.loadImage(context, data, 2131231065, ivItemSongAvatar);
            }

            tvItemSongTitle.setText(song.getTitle());
            // Highlight the song that is playing now
            if (song.getCursorId() == MusicPlayer.getCurrentSong().getCursorId()) {
                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color)));
            } else {
                tvItemSongTitle.setTextColor(AppUtil.resolveThemeAttr(context, R.attr.home_text_main_color));
            }


            // The second line shows the file name, not an artist: "/music/a.mp3" shows as "a.mp3",
            // and a null or empty path shows nothing.
            if (song.getData() != null && !song.getData().isEmpty()) {
                File file = new File(song.getData());
                tvItemSongArtist.setText(file.getName());
            } else {
                tvItemSongArtist.setText("");
            }

            tvItemSongDuration.setText(String.valueOf(AppUtil.formatDuration(song.getDuration())));
            ivItemSongVisualization.setVisibility(View.GONE);
            // Listeners are set anew on each bind and capture this position's song and position.
            ibItemSongMore.setOnClickListener((view) -> {
                onMoreClick(song, position, view);
            });
            itemView.setOnClickListener((view) -> {
                onItemClick(song, position, view);
            });
        }
    }

    /**
     * Used for folders and for files that carry no song.
     */
    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.item_size)
        TextView itemSizeCount;
        @BindView(R.id.item_create_time)
        TextView timeCreate;
        @BindView(R.id.item_more_option)
        ImageView moreOption;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_name_folder)
        TextView title;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * With no file listener, taps on the more button are ignored.
         */
        private void onMoreClick(FileInfo info, int position, View view) {
            if (fileListener != null) {
                fileListener.onFileMoreClick(view, info, position);
            }

        }

        private void onItemClick(FileInfo info, int position, View view) {
            if (fileListener != null) {
                fileListener.onFileClick(view, info, position);
            }

        }

        @Override
        protected void onBind() {
            title.setText("");
            if (timeCreate != null) {
                timeCreate.setText("");
            }

            if (itemSizeCount != null) {
                itemSizeCount.setText("");
            }

        }

        /**
         * The title always comes from the entry's name. itemSizeCount is only cleared in onBind
         * and never filled here.
         */
        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            FileInfo info = (FileInfo)items.get(position);
            String path = info.getPath();
            title.setText(info.getName());
            // An entry counts as a folder if it is flagged as one or is one on disk. The thumbnail
            // is set only for folders and media files; other files show no thumbnail.
            if (info.isDirectory || (new File(info.getPath())).isDirectory()) {
                Glide.with(context).load(2131231042).into(thumbnail);
            } else if (FileCheckUtils.isMediaFile(path)) {
                Glide.with(context).load(2131231097).into(thumbnail);
            } else {
                Glide.clear(thumbnail);
            }

            if (timeCreate != null) {
                // The date is formatted from the path using the context's date format, and only
                // when the layout has timeCreate.
                timeCreate.setText(FileCheckUtils.formatFileDate(path, FileCheckUtils.getDateFormat(context)));
            }

            // Both listeners capture this bind's info and position, so tapping a recycled row
            // reports its current entry.
            moreOption.setOnClickListener((view) -> {
                onMoreClick(info, position, view);
            });
            itemView.setOnClickListener((view) -> {
                onItemClick(info, position, view);
            });
        }
    }
}
