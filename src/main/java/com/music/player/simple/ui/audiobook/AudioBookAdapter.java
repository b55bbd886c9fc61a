/*
 * Lists songs saved as audiobooks in a RecyclerView. Each row shows the title, the saved seek
 * position as text and as a percentage bar, and the duration. Each song is matched to its
 * AudioBook record by comparing the book's track id with the song's cursor id. Row taps and the
 * more button go to a PlaylistBase listener. Drags reorder the shared songs list when drag is
 * enabled. After confirmation, the delete button removes the book from the database, the list and
 * the player queue. setItemTouchHelper has to be called before any drag starts.
 */
package com.music.player.simple.ui.audiobook;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.AudioBook;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.songs.SongTouchCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import listener.PlaylistBase;

import app.ui2.BindableViewHolder;

import app.ui3.AppUtil;

import data.DataManager;

import events.AppEvent;
import events.EventType;

public class AudioBookAdapter extends RecyclerView.Adapter implements SongTouchCallback.SwipeMoveListener {

  /**
   * Both lists are held by reference, not copied; songs is the displayed order and is changed in
   * place by moves and deletes.
   */
  private List songs;
  /**
   * Only searched for the AudioBook whose track id matches a song; this class never changes it.
   */
  private List audioBooks;
  private long selectedId = 0;
  /**
   * When true, rows show the drag handle and callbacks report the song's live index instead of the
   * bound position.
   */
  private boolean dragEnabled = false;
  private PlaylistBase listener;
  private Context context;
  private ItemTouchHelper itemTouchHelper;

  public AudioBookAdapter(Context context, List songs, List audioBooks, PlaylistBase listener) {
    this.context = context;
    this.songs = songs;
    this.audioBooks = audioBooks;
    this.listener = listener;
  }

  @Override
  public void onItemSwiped(int position) {

  }

  @Override
  public void onItemMoved(int fromPosition, int toPosition) {
    // Remove then insert at the target index: moving 0 to 2 in [A, B, C] gives [B, C, A].
    Song song = (Song) songs.remove(fromPosition);
    songs.add(toPosition, song);
    notifyItemMoved(fromPosition, toPosition);
    // The listener is optional; a null one just skips the order-change callback.
    if (listener != null) {
      listener.onOrderChanged();
    }
  }

  @Override
  public int getItemCount() {
    // The row count comes from songs only; audioBooks may hold more or fewer entries.
    return songs.size();
  }

  public void bindItem(BindableViewHolder holder, int position) {
    holder.bindPosition(position);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
    // supplies layout params.
    View itemView = LayoutInflater.from(context)
        .inflate(R.layout.item_audiobook_playing, parent, false);
    return new ViewHolder(itemView);

  }

  public void setDragEnabled(boolean dragEnabled) {
    this.dragEnabled = dragEnabled;
  }

  public void setSelectedId(long selectedId) {
    this.selectedId = selectedId;
  }

  /**
   * Matches by reference, not equals, and returns 0 when the song is absent, so a missing song is
   * reported as the first row.
   */
  private int indexOfSong(Song song) {
    for (int i = 0; i < songs.size(); i++) {
      if (songs.get(i) == song) {
        return i;
      }
    }
    return 0;
  }

  public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
    this.itemTouchHelper = itemTouchHelper;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder made by onCreateViewHolder is a BindableViewHolder, so this cast holds for this
    // adapter.
    bindItem((BindableViewHolder) holder, position);
  }

  public class ViewHolder extends BindableViewHolder {

    /**
     * Two row clicks less than 400 ms apart count as one.
     */
    private final long debounceMillis = 400;
    /**
     * Kept per holder, so each recycled row view debounces on its own.
     */
    private long lastClickTime = 0;

    @BindView(R.id.iv_item_song_avatar)
    ImageView ivItemSongAvatar;
    @BindView(R.id.playProgress)
    ProgressBar playProgress;
    @BindView(R.id.tv_item_song_title)
    TextView tvItemSongTitle;
    @BindView(R.id.tv_item_song_artist)
    TextView tvItemSongArtist;
    @BindView(R.id.ib_item_song_more)
    ImageView ibItemSongMore;
    @BindView(R.id.ib_item_song_del)
    ImageView ibItemSongDel;
    @BindView(R.id.tv_item_song_duration)
    TextView tvItemSongDuration;
    @BindView(R.id.bestplayer_iv_item_drag)
    ImageView ivDrag;
    @BindView(R.id.rl_song)
    RelativeLayout rlSong;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // A 0-100 scale that matches the percentage computed in bindPosition.
      playProgress.setMax(100);
      playProgress.setProgress(0);
      tintProgress();

      // With no listener, the more button collapses to zero width, since its clicks would do
      // nothing.
      if (listener == null) {
        ibItemSongMore.getLayoutParams().width = 0;
      }
    }

    private void tintProgress() {
      // The theme attribute is resolved to a color resource id, then to a color.
      int color = ContextCompat.getColor(context,
          AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color));

      Drawable progressDrawable = playProgress.getProgressDrawable();
      // This cast requires the progress drawable to be layered.
      LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;

      // Third layer of the progress drawable
      Drawable progress = layerDrawable.getDrawable(2);

      // SRC_IN makes the drawable take on the color while keeping its transparency.
      PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color,
          PorterDuff.Mode.SRC_IN);

      // Set the color filter on the drawable
      progress.setColorFilter(colorFilter);
    }

    @Override
    protected void onBind() {
      tvItemSongTitle.setText("");
      tvItemSongArtist.setText("");
      tvItemSongDuration.setText("");
    }

    @Override
    public void bindPosition(int position) {
      super.bindPosition(position);

      Song song = (Song) songs.get(position);
      String path = song.getData();
      // Songs flagged with a custom photo load a cover file keyed by cursor id; others load art
      // from the song's data path.
      if (song.getCphoto()) {
        AppUtil
            .loadFileImageWithSignature(
                context, AppUtil.getCustomCoverPath(song.getCursorId()),
                2131230854, ivItemSongAvatar);
      } else {
        AppUtil.loadImage(context, path, 2131230854, ivItemSongAvatar);
      }

      // Linear search on each bind; the first book whose track id equals the song's cursor id is
      // used, and no match leaves the seek position at 0.
      AudioBook audioBook = null;
      for (Object item : audioBooks) {
        AudioBook book = (AudioBook) item;
        if (book.getTrackId() == song.getCursorId()) {
          audioBook = book;
          break;
        }
      }

      long crPos = 0;
      if (audioBook != null) {
        crPos = audioBook.getSeekPos();
      }
      long totalDuration = song.duration;
      int playProgressValue = 0;
      // A zero or negative duration gives 0 instead of a division by zero. Example: seek 30000 of
      // duration 120000 gives 30000*100/120000 = 25. The product is computed as a long.
      if (totalDuration > 0) {
        playProgressValue = (int) (crPos * 100 / totalDuration);
      }
      //audio book bar progress
      playProgress.setProgress(playProgressValue);

      String pausedPointStr = context.getString(R.string.paused_point_txt);
      tvItemSongTitle.setText(song.getTitle());

      // Without a positive duration, the paused-point line is left blank.
      if (song.duration <= 0) {
        tvItemSongArtist.setText("");
      } else
        tvItemSongArtist.setText(pausedPointStr + "  "
            + AppUtil.formatDuration(crPos));
      tvItemSongDuration
          .setText(String.valueOf(AppUtil.formatDuration(song.getDuration())));

      long currentId;
      currentId = MusicPlayer.getCurrentSong().cursorId;

      // The song now playing gets its title in the accent color; other songs use the main text
      // color.
      if (currentId == song.cursorId) {
        int color = ContextCompat.getColor(context,
            AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color));
        tvItemSongTitle.setTextColor(color);
      } else {
        int colorRes = AppUtil
            .resolveThemeAttr(context, R.attr.home_text_main_color);
        tvItemSongTitle.setTextColor(colorRes);
      }

      // Listeners
      ibItemSongDel.setOnClickListener(v -> onDeleteClick(song, v));
      // These lambdas capture this bind's song and position, and the position goes stale after a
      // move until the row is bound again.
      ibItemSongMore.setOnClickListener(v -> onMoreClick(song, position, v));
      ivDrag.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // Starting on ACTION_DOWN begins the drag at first touch; returning false leaves the
          // event to other handlers.
          if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            itemTouchHelper.startDrag(ViewHolder.this);
          }
          return false;
        }
      });
      itemView.setOnClickListener(v -> onItemClick(song, position, v));

      // The handle shows and starts drags only when drag is enabled; otherwise it is hidden.
      if (dragEnabled) {
        ivDrag.setVisibility(View.VISIBLE);
        ivDrag.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
              itemTouchHelper.startDrag(ViewHolder.this);
            }
            return false;
          }
        });
      } else ivDrag.setVisibility(View.GONE);
    }

    private void onDeleteClick(Song song, View v) {
      promptRemove(song);
    }


    private void onMoreClick(Song song, int position, View v) {
      if (listener != null) {
        v.setTag(-789L);
        // With drag enabled, the song's current index is looked up, because moves can leave the
        // bound position out of date.
        if (dragEnabled)
          listener.onSongMoreClick(v, song, indexOfSong(song));
        else
          listener.onSongMoreClick(v, song, position);
      }
    }

    private void onItemClick(Song song, int position, View v) {
      long currentTime = System.currentTimeMillis();
      // Example: with clicks at 1000 and 1300 ms, the second is dropped; a click at 1450 passes,
      // because the dropped click did not reset lastClickTime.
      if (currentTime - lastClickTime < debounceMillis) {
        return;
      }
      lastClickTime = currentTime;
      if (listener != null) {
        if (dragEnabled)
          listener.onSongClick(song, indexOfSong(song));
        else
          listener.onSongClick(song, position);
      }
    }
  }

  /**
   * Asks for confirmation. On the positive button it deletes the matching AudioBook, posts
   * AUDIO_BOOK_LIST_CHANGED, removes the song from the list and the player queue, then redraws
   * every row.
   */
  public void promptRemove(Song song) {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
    builder.title(R.string.remove_from_audiobooks).content(song.getTitle())
        .negativeText(R.string.msg_cancel)
        .positiveText(R.string.mi_delete).onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(MaterialDialog dialog, DialogAction which) {

            AudioBook audioBook = null;
            for (Object item : audioBooks) {
              AudioBook book = (AudioBook) item;
              if (book.getTrackId() == song.getCursorId()) {
                audioBook = book;
                break;
              }
            }
            // If no book matches, nothing is deleted and the song stays in the list.
            if (audioBook == null) {
              return;
            }
            DataManager.getInstance().getDatabase().deleteAudioBook(audioBook);

            EventBus.getDefault().post(new AppEvent(EventType.AUDIO_BOOK_LIST_CHANGED));
            songs.remove(song);
            MusicPlayer.removeFromQueue(song);
            // A full refresh, because the removed row's index is not tracked here.
            notifyDataSetChanged();
          }
        }).build().show();
  }
}
