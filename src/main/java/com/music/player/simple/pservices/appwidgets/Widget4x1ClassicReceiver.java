/*
 * Single instance of the 4x1 classic widget, which shows title, artist, shuffle, repeat and
 * transport icons from the service. updateWidget pushes those views at once and then schedules a
 * ClassicArtTask; the task's target later puts the rounded cover on the same views and pushes
 * again. The static imageSize and cornerRadius are filled lazily before the task is scheduled. The
 * request field is shared with each task, so every new load cancels the previous one.
 */
package com.music.player.simple.pservices.appwidgets;

import appwidget.BaseAppWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.PlayMusicService;
import com.utility.DebugLog;

import com.bumptech.glide.request.target.Target;

public class Widget4x1ClassicReceiver extends BaseAppWidget {

	/**
	 * Built on the first getInstance call. The synchronized method keeps concurrent first calls
	 * from creating two instances.
	 */
	private static Widget4x1ClassicReceiver instance;

	/**
	 * Zero marks a value not yet read. Both fields are static, so every instance and every target
	 * reads the same numbers.
	 */
	static int imageSize;
	static float cornerRadius;

	/**
	 * The latest art request. The next ClassicArtTask clears it before replacing it.
	 */
	Target request;

	// Lets the art target use the protected rounding helper of the base class
	static Bitmap roundBitmap(Drawable drawable, int width, int height, float radius0, float radius1, float radius2, float radius3) {
		return BaseAppWidget.createRoundedBitmap(drawable, width, height, radius0, radius1, radius2, radius3);
	}

	public static synchronized Widget4x1ClassicReceiver getInstance() {
		if (instance == null) {
			instance = new Widget4x1ClassicReceiver();
		}
		return instance;
	}

	@Override
	public int getLayoutId(Context context) {
		// All three device checks return the same large layout; the plain classic layout is used
		// only when none of them match.
		if (useNote8Layout(context)) {
			return R.layout.widget_classic_large;
		} else if (useS8Layout(context)) {
			return R.layout.widget_classic_large;
		} else if (useLargeLayout(context))
			return R.layout.widget_classic_large;

		return R.layout.widget_classic;
	}

	@Override
	public String getWidgetName() {
		return "app_widget_4x1_classic";
	}

	@Override
	public int getRowSpan() {
		return 1;
	}

	@Override
	protected int[] getMinSize() {
		return new int[]{300, 80, 4};
	}

	@Override
	public void updateWidget(final PlayMusicService service, int[] appWidgetIds) {
		DebugLog.loge("app_widget_4x1_classic");
		if (service == null)
			return;

		this.appWidgetIds = appWidgetIds;

		// Initialize the remote views
		final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
		prepareViews(service, views);

		boolean playing = service.isPlaying();
		Song song = service.getCurrentSong();

		// With cursorId -1 the else branch shows the no-song message and hides the controls, with
		// no art load.
		if (song.cursorId != -1) {
			views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
			views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

			// Update the album/artist/song text
			if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
				views.setViewVisibility(R.id.media_titles, View.GONE);
			} else {
				views.setViewVisibility(R.id.media_titles, View.VISIBLE);
				views.setTextViewText(R.id.title, song.title);
				views.setViewVisibility(R.id.text, View.VISIBLE);
				views.setTextViewText(R.id.text, getSongText(song));

				// Update the shuffle and repeat icons
				boolean isShuffle = service.getShuffleMode() == 1;
				if (isShuffle) {
					views.setImageViewResource(R.id.ib_shuffle, 2131231167);
				} else {
					views.setImageViewResource(R.id.ib_shuffle, 2131231166);
				}
				int repeatMode = service.getRepeatMode();
				// Repeat modes 0, 1 and 2 each pick an icon; any other value leaves the icon
				// untouched.
				if (repeatMode == 0) {
					views.setImageViewResource(R.id.ib_repeat, 2131231141);
				} else if (repeatMode == 1) {
					views.setImageViewResource(R.id.ib_repeat, 2131231142);
				} else if (repeatMode == 2) {
					views.setImageViewResource(R.id.ib_repeat, 2131231143);
				}
			}

			// Update the play/pause button
			views.setImageViewResource(R.id.button_toggle_play_pause, playing ? 2131231115 : 2131231128);
			views.setImageViewResource(R.id.button_next, 2131231104);
			views.setImageViewResource(R.id.button_prev, 2131231134);
			// This push shows text and controls right away. The image follows in a second push
			// from ClassicArtTarget.
			pushUpdate(service, views, appWidgetIds);

			if (imageSize == 0) {
				// The size is read from the classic image dimension, while the radius below reuses
				// the card widget's radius dimension.
				imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
			}
			if (cornerRadius == 0) {
				cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
			}

			final Context appContext = service.getApplicationContext();

			// The same views and ids go to the task, and its target later modifies and pushes
			// them.
			service.runTask(new ClassicArtTask(this, appContext, song, views, service, appWidgetIds));
		} else {
			views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
			views.setViewVisibility(R.id.rl_control_music, View.GONE);
			pushUpdate(service, views, appWidgetIds);
		}

	}
}
