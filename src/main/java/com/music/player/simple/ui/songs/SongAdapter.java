/*
 * Adapts the shared items list, which holds songs mixed with native ad entries, into RecyclerView
 * rows. onCreateViewHolder gives ad view types an ad holder and every other type a song
 * ViewHolder, whose bindPosition fills the row from the Song at that position and sends clicks to
 * the PlaylistBase listener. When drag is enabled, touching a row's handle starts an
 * ItemTouchHelper drag, onItemMoved reorders items and tells the listener, and clicks look up the
 * song's current index because the position captured at bind time may be stale after moves. The
 * setters only change rows bound after they are called.
 */
package com.music.player.simple.ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;

import app.ui3.AppUtil;
import app.ui2.BindableViewHolder;
import app.ui2.MixedContentAdapter;
import app.ui2.NativeAdViewHolder;
import app.resources.ViewTypes;
import listener.PlaylistBase;

import java.io.File;
import java.util.List;

public class SongAdapter extends MixedContentAdapter implements SongTouchCallback.SwipeMoveListener {
	/**
	 * A null listener selects the folder-view layout and collapses the more button; clicks and
	 * menus are then ignored and the title colour is not changed.
	 */
	private PlaylistBase listener;
	private ItemTouchHelper itemTouchHelper;
	private boolean dragEnabled = false;
	/**
	 * Set as the tag on the more button's view just before the song menu is shown, so the menu
	 * handler can read it from the view.
	 */
	private long tagId = 0;
	private boolean showAlbum = false;
	private boolean showFileName = false;

	public SongAdapter(Context context, List<Song> songs, PlaylistBase listener) {
		super(context, songs);
		this.listener = listener;
	}

	/**
	 * Compares by identity (==), not equals, over the whole items list, ad entries included. A
	 * song that is not found maps to index 0, the first row, rather than -1.
	 */
	private int indexOfSong(Song song) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) == song)
				return i;
		}
		return 0;
	}

	@Override
	public void onItemMoved(int fromPos, int toPos) {
		// Remove then insert at the target index: moving 0 to 2 in [A,B,C] gives [B,C] and then
		// [B,C,A]. notifyItemMoved only animates the move and does not rebind, so positions
		// captured by click handlers go stale; that is why clicks look up indexOfSong while
		// dragging.
		Object item = items.remove(fromPos);
		items.add(toPos, item);
		notifyItemMoved(fromPos, toPos);

		if (listener != null) {
			listener.onOrderChanged();
		}
	}

	@Override
	public void onItemSwiped(int pos) {
		// Swiping does not change the list.
	}

	@Override
	public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The ad view type gets the ad layout and an ad holder. Every other type gets a song row,
		// which bindPosition casts to Song.
		if (viewType == ViewTypes.VIEW_TYPE_AD) {
			View v = LayoutInflater.from(context).inflate(R.layout.layout_ads_item_song_list, parent, false);
			return new NativeAdViewHolder(v, items);
		} else {
			// Rows without a listener use the folder-view layout; rows with one use the regular
			// song list layout.
			View v = LayoutInflater.from(context)
					.inflate(listener == null ? R.layout.item_song_in_view_folder : R.layout.item_song_list,
							parent,
							false);
			return new ViewHolder((v));
		}
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public void setShowAlbum(boolean showAlbum) {
		this.showAlbum = showAlbum;
	}

	public void setShowFileName(boolean showFileName) {
		this.showFileName = showFileName;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
		this.itemTouchHelper = itemTouchHelper;
	}

	public class ViewHolder extends BindableViewHolder {
		@BindView(R.id.iv_item_song_visualization)
		ImageView ivItemSongVisualization;
		@BindView(R.id.iv_avatar)
		ImageView ivItemSongAvatar;
		@BindView(R.id.tv_item_song_title)
		TextView tvItemSongTitle;
		@BindView(R.id.tv_item_song_artist)
		TextView tvItemSongArtist;
		@BindView(R.id.ib_item_song_more)
		ImageButton ibItemSongMore;
		@BindView(R.id.tv_item_song_duration)
		TextView tvItemSongDuration;
		@BindView(R.id.rl_song)
		RelativeLayout rlSong;
		@BindView(R.id.iv_item_drag)
		ImageView ivDrag;

		/**
		 * Click debounce: a click within 400 ms of the last accepted click is dropped. For
		 * example, with an accepted click at 1000 ms, a click at 1300 is ignored and one at 1450
		 * is accepted. Only accepted clicks move lastClickTime forward.
		 */
		private final long clickDelay = 400;
		private long lastClickTime = 0;


		public ViewHolder(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);

			if (listener == null) {
				// Setting the width to 0 hides the more button without removing it from the layout
				// when there is no listener to show a menu.
				ibItemSongMore.getLayoutParams().width = 0;
			}
		}

		private void onMoreClick(Song song, int position, View v) {
			if (listener != null) {
				v.setTag(tagId);

				// With drag enabled, the song's current index is looked up in the list
				if (dragEnabled) {
					listener.showSongMenu(v, song, indexOfSong(song));
				} else {
					listener.showSongMenu(v, song, position);
				}
			}
		}

		private void onItemClick(Song song, int position, View v) {
			long now = System.currentTimeMillis();
			if (now - lastClickTime < clickDelay) {
				return;
			}
			lastClickTime = now;


			if (listener != null) {
				if (dragEnabled) {
					listener.onSongClick(song, indexOfSong(song));
				} else {
					listener.onSongClick(song, position);
				}
			}
		}

		@Override
		protected void onBind() {
			// Blanks the text views so a recycled row does not keep showing the previous song's
			// text.
			tvItemSongTitle.setText("");
			tvItemSongArtist.setText("");
			tvItemSongDuration.setText("");
		}

		@Override
		public void bindPosition(int position) {
			super.bindPosition(position);

			// The cast holds because onCreateViewHolder gives ad view types an ad holder, so this
			// holder is only bound to song positions.
			Song song = (Song) items.get(position);
			String file = song.getData();

			// Songs flagged with a custom cover load that image by cursor id; other songs load art
			// from the song's file path. Both branches use the same placeholder resource.
			if(song.getCphoto()) {
				AppUtil.loadFileImageWithSignature(context, AppUtil.getCustomCoverPath(song.getCursorId()), 2131231065, ivItemSongAvatar);
			} else {
				AppUtil.loadImage(context, file, 2131231065, ivItemSongAvatar);
			}


			tvItemSongTitle.setText(song.getTitle());

			if (listener != null) {
				// The row whose cursor id matches the player's current song gets the accent
				// colour. Every other row is reset to the main text colour, so a recycled row does
				// not keep the highlight.
				if (song.getCursorId() == MusicPlayer.getCurrentSong().getCursorId()) {
					tvItemSongTitle.setTextColor(ContextCompat.getColor(context, AppUtil.resolveThemeAttrResourceId(context, R.attr.home_accent_color)));
				} else {
					tvItemSongTitle.setTextColor(AppUtil.resolveThemeAttr(context, R.attr.home_text_main_color));
				}
			}

			// Drag mode puts the duration and the artist together in the second line and hides the
			// duration column. Otherwise the second line shows the file name if enabled, else the
			// album if enabled, else the artist.
			if (dragEnabled) {
				tvItemSongArtist.setText(AppUtil.formatDuration(song.getDuration())
						+ " "
						+ song.getArtistName());
			} else {

                if(showFileName){
                    if(song.getData() != null && !song.getData().isEmpty()) {
                        File f = new File(song.getData());
                        // File.getName keeps only the last path segment: "/sdcard/Music/a.mp3"
                        // shows as "a.mp3".
                        tvItemSongArtist.setText(f.getName());
                    } else {
                        tvItemSongArtist.setText("");
                    }
                } else {
                    if(showAlbum){
                        tvItemSongArtist.setText(song.getAlbumName());
                    } else {
                        tvItemSongArtist.setText(song.getArtistName());
                    }
                }

				tvItemSongDuration.setText(String.valueOf(AppUtil.formatDuration(song.getDuration())));
			}

			ivItemSongVisualization.setVisibility(View.GONE);

			// Both handlers capture this song and its bind-time position; onMoreClick and
			// onItemClick use indexOfSong instead of that position when drag is enabled.
			ibItemSongMore.setOnClickListener(v -> onMoreClick(song, position, v));
			itemView.setOnClickListener(v -> onItemClick(song, position, v));

			if (dragEnabled){
				tvItemSongDuration.setVisibility(View.GONE);
				ivDrag.setVisibility(View.VISIBLE);
				// On ACTION_DOWN the drag starts at once, so setItemTouchHelper must have been
				// called before drag mode is used. Returning false leaves the touch event to the
				// view's normal handling.
				ivDrag.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
							itemTouchHelper.startDrag(ViewHolder.this);
						}

						return false;
					}
				});

			} else {
				// Visibility is reset in both modes because holders are recycled between bindings.
				tvItemSongDuration.setVisibility(View.VISIBLE);
				ivDrag.setVisibility(View.GONE);
			}
		}

	}
}
