/*
 * Shows the player's current queue as a reorderable list, in which each row can be played, dragged
 * or removed. The adapter's songs list stands for the player's queue position by position: every
 * move or removal is applied to the list, announced to the RecyclerView, mirrored in MusicPlayer
 * by index, and then broadcast as PLAYING_QUEUE_CHANGED on the default EventBus. Rows are filled
 * in bindPosition, where the inner ViewHolder reads the shared list and context.
 * setItemTouchHelper must be called before the first drag, because the drag handle calls startDrag
 * on that helper.
 */
package com.music.player.simple.ui.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongTouchCallback;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import events.AppEvent;
import events.EventType;

public class PlayingQueueAdapter extends RecyclerView.Adapter implements SongTouchCallback.SwipeMoveListener {
    private ItemTouchHelper itemTouchHelper;
    private Context context;
    /**
     * Held by reference and changed in place. Its indexes must stay aligned with the player's
     * queue, because MusicPlayer.moveSong and removeQueueIndex take the same positions.
     */
    private List songs;

    public PlayingQueueAdapter(Context context, List songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the entries in between. For example, moving from 0 to 2 in [A,
        // B, C] gives [B, C, A]. The player is then told the same pair of indexes, so both sides
        // stay in the same order.
        Song song = (Song) songs.remove(fromPosition);
        songs.add(toPosition, song);
        notifyItemMoved(fromPosition, toPosition);
        MusicPlayer.moveSong(fromPosition, toPosition);
        EventBus.getDefault().post(new AppEvent(EventType.PLAYING_QUEUE_CHANGED));
    }
    /**
     * Binding goes through BindableViewHolder.bindPosition, which the inner ViewHolder overrides
     * to fill the row.
     */
    public void bindViewHolder(BindableViewHolder holder, int position) {
        holder.bindPosition(position);
    }


    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_song_in_playing_queue2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder  extends BindableViewHolder {

        @BindView(R.id.iv_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongPlaying;

        @BindView(R.id.iv_wave)
        ImageView ivWave;
        @BindView(R.id.iv_drag_item)
        ImageView ivDrag;
        @BindView(R.id.iv_remove_item)
        ImageView ivRemove;

        /**
         * Fields are bound before the color filter runs. The wave icon is tinted with the color
         * resolved from the theme attribute home_icon_color.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ivWave.setColorFilter(ContextCompat.getColor(context, AppUtil.resolveThemeAttrResourceId(context, R.attr.home_icon_color)));
        }

        @Override
        protected void onBind() {
            // Clears the text so that a recycled row does not briefly show the previous song.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bindPosition(int position) {
            super.bindPosition(position);
            // The song is captured as final so that the click and remove lambdas act on this song
            // even if the row's position changes later.
            final Song song = (Song) songs.get(position);
            ViewHolder.this.tvItemSongTitle.setText(song.title);
            ViewHolder.this.tvItemSongArtist.setText(song.artistName);

            String meta = song.data;
            // Songs flagged with a custom cover load it from the cover path keyed by cursor id.
            // All others load art from the song's own data path, and both use the same empty-album
            // placeholder.
            if (song.getCphoto()){
                AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), R.drawable.empty_album_art_, ivItemSongAvatar);
            } else {
                AppUtil.loadImage(context, meta, R.drawable.empty_album_art_, ivItemSongAvatar);
            }

            // Rows are matched to the current song by data path. The playing row shows the wave,
            // animated while playing and static otherwise, and hides its remove button.
            Song currentSong = MusicPlayer.getCurrentSong();
            String currentMeta = currentSong.getData();
            if (currentMeta.equals(song.getData())) {
                ivWave.setVisibility(View.VISIBLE);
                if (MusicPlayer.isPlaying()) {
                    Glide.with(context)
                            .load(R.raw.playing_icon)
                            .into(ivWave);
                } else {
                    ivWave.setImageResource(R.drawable.music2);
                }
                ivRemove.setVisibility(View.INVISIBLE);
            } else {
                ivWave.setVisibility(View.GONE);
                ivRemove.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind, which replaces those left from the row's
            // earlier song.
            itemView.setOnClickListener(view -> playSong(song, view));

            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Starts a drag of this row through the shared ItemTouchHelper when the masked
                    // action is 0. Returning false leaves the event unconsumed.
                    if (motionEvent.getActionMasked() == 0) {
                        itemTouchHelper.startDrag(ViewHolder.this);
                    }
                    return false;
                }
            });

            ivRemove.setOnClickListener(view -> removeSong(song, view));

        }

        private void playSong(Song song, View view) {
            MusicPlayer.playSongInQueue(song);
        }

        private void removeSong(Song song, View view) {
            // The index is looked up again at click time rather than taken from binding, since
            // earlier moves or removals may have shifted the list. A song no longer present, where
            // indexOf returns a negative value, is ignored.
            int itemPosition = songs.indexOf(song);
            if (itemPosition < 0) {
                return;
            }
            songs.remove(itemPosition);
            notifyItemRemoved(itemPosition);
            // The player drops the same index that was removed from the list, which keeps both
            // sides in step before listeners are told of the change.
            MusicPlayer.removeQueueIndex(itemPosition);
            EventBus.getDefault().post(new AppEvent(EventType.PLAYING_QUEUE_CHANGED));
        }

    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BindableViewHolder) holder, position);
    }
}
