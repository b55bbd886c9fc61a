/*
 * Shows playlists as rows with checkboxes and collects the ids of the ones the user picks. Rows
 * are inflated in onCreateViewHolder and filled by ViewHolder.bindPosition from the shared
 * playlists list. A tap on a row or its checkbox toggles the playlist's id in selectedIds and
 * redraws every row. ownPlaylistId names a playlist that cannot be chosen: its checkbox is
 * disabled, and tapping its row shows a toast instead of selecting it.
 */
package com.music.player.simple.ui.playlist.addsong.song;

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
import com.music.player.simple.data.models.Playlist;

import java.util.ArrayList;
import java.util.List;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Playlist> playlists;
    /**
     * Selection is kept as playlist ids rather than positions, so it survives the activity
     * refilling the list.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means no playlist is excluded; any other value blocks that id from being selected.
     */
    private long ownPlaylistId;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long ownPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.ownPlaylistId = ownPlaylistId;
    }

    /**
     * This is the live list handed to the activity's action button, not a copy.
     */
    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public void bindItem(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_to_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindableViewHolder) holder, position);
    }

    public class ViewHolder extends BindableViewHolder {
        @BindView(R.id.iv_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Refuses the excluded playlist with a toast before making any change. Otherwise it
         * toggles the id, so tapping twice leaves the playlist unselected. For example, with
         * ownPlaylistId 5, tapping playlist 5 only shows the toast.
         */
        private void onCheckClick(Playlist playlist, View view) {
            if (ownPlaylistId != -1 && ownPlaylistId == playlist.getId()) {
                AppUtil.showToastResId(context, R.string.msg_add_playlist_to_self);
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            notifyDataSetChanged();
        }

        /**
         * Reached by tapping the row itself. It applies the same rule as onCheckClick, which
         * matters because the row stays clickable even when its checkbox is disabled.
         */
        private void onItemClick(Playlist playlist, View view) {
            if (ownPlaylistId != -1 && ownPlaylistId == playlist.getId()) {
                AppUtil.showToastResId(context, R.string.msg_add_playlist_to_self);
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }
            notifyDataSetChanged();
        }

        @Override
        protected void onBind() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);

            // The playlist is read on each bind, so a recycled holder shows and acts on the item
            // now at this position.
            Playlist playlist = playlists.get(position);
            // 2131231062 is the default playlist cover drawable
            ivItemSongToPlAvatar.setImageResource(2131231062);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            // The checkbox is set from selectedIds on every bind so a recycled row does not keep
            // the previous item's state.
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }
            // Only the excluded playlist's box is disabled; all others are re-enabled because
            // holders are reused.
            if (ownPlaylistId != -1 && ownPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }
            // Listeners are reset on each bind so each one captures the playlist now shown.
            cbItemPlaylistSelected.setOnClickListener(view -> onCheckClick(playlist, view));
            itemView.setOnClickListener(view -> onItemClick(playlist, view));
        }
    }
}
