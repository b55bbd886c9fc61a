/*
 * Lets the user turn a picture file, passed by path in the INPUT_FILE extra, into a custom theme
 * background while previewing it under a chosen accent theme. onCreate checks the file, then
 * setupViews builds a mock home screen, restores the saved alpha and blur values and starts
 * BlurLoadTask, which decodes the picture into originalBitmap and produces the first
 * blurredBitmap. Moving the blur seek bar schedules BlurRunnable on a single-thread executor to
 * re-blur originalBitmap, while moving the alpha seek bar only changes the preview image's view
 * alpha. Accepting writes the blurred, alpha-faded image as PNG, moves the input file to the
 * original-image path and stores the chosen settings; every exit path ends in finish().
 */
package com.music.player.simple.ui.theme;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.BaseApplication;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.ui.base.BaseActivity;
import com.utility.SharedPreference;

import app.ui.BlurUriTask;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.ui3.AppUtil;
import app.ui3.ScreenMetrics;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import v3.SettingsPrefs;

import androidx.palette.graphics.Palette;

/**
 * Receives accent picks from AccentThemeAdapter through onAccentSelected; result code 1000 asks
 * the caller for a new picture, and RESULT_OK reports a saved theme.
 */
public class CusThemeEffActivity extends BaseActivity implements AccentThemeAdapter.OnAccentSelectedListener {

	@BindView(R.id.toolbar)
	Toolbar toolbarChangeTheme;
	@BindView(R.id.rv_themes)
	RecyclerView rvThemes;
	@BindView(R.id.sb_alpha)
	SeekBar sbAlpha;
	@BindView(R.id.sb_blur)
	SeekBar sbBlur;
	@BindView(R.id.fl_preview_root_container)
	ViewGroup rootContainer;
	@BindView(R.id.preview_container)
	View bgContainer;
	@BindView(R.id.preview_img_bg)
	ImageView imgBg;
	@BindView(R.id.rv_theme_prev_tabs)
	RecyclerView rvPrevTabs;
	@BindView(R.id.preview_rv_list_song)
	RecyclerView rvPrevListSong;
	@BindView(R.id.ib_song_search)
	ImageView icSearch;
	@BindView(R.id.prev_iv_shuffle)
	ImageView icShuffle;
	@BindView(R.id.prev_iv_sort)
	ImageView icSort;
	@BindView(R.id.txt_search_title)
	TextView tvSearch;

	@BindView(R.id.ll_player_main)
	View bgPlayer;
	@BindView(R.id.player_progress_active)
	View progress;
	@BindView(R.id.player_progress_inactive)
	View bgProgress;

	@BindView(R.id.tv_playing_song_title)
	TextView tvPlayerTitle;
	@BindView(R.id.tv_playing_song_author)
	TextView tvPlayerArtist;

	@BindView(R.id.prev_ic_pre)
	ImageView icPlayerPre;
	@BindView(R.id.prev_ic_play)
	ImageView icPlayerPlay;
	@BindView(R.id.prev_ic_next)
	ImageView icPlayerNext;

	@BindView(R.id.iv_queue_playing)
	ImageView icPlayerList;
	@BindView(R.id.tv_current_per_total)
	TextView tvPlayerList;
	@BindView(R.id.iv_wave)
	ImageView ivPlayerWave;

	private AccentThemeAdapter themeAdapter;
	private PrevTabsAdapter prevTabsAdapter;
	private ThemePreviewSongAdapter previewSongAdapter;

	/**
	 * Single-thread scheduler shared by all blur requests, so re-blurs run one at a time; it is
	 * created in onCreate and shut down in onDestroy.
	 */
	private ScheduledExecutorService blurExecutor;
	/**
	 * Most recently scheduled blur job, kept so the next seek bar move or onDestroy can cancel it
	 * before it starts.
	 */
	private BlurRunnable blurRunnable;
	private File inputFile;
	/**
	 * originalBitmap is the undecorated decoded picture that every re-blur starts from;
	 * blurredBitmap is the latest blur result, shown in imgBg and saved on accept.
	 */
	private Bitmap originalBitmap, blurredBitmap;

	/**
	 * Maps blur progress 0..100 to the value passed to fastBlur: 0 gives 0, other values give (100
	 * - progress) / 100, e.g. 40 gives 0.6, and 100 is special-cased to 0.1 instead of the
	 * formula's 0.
	 */
	private float getBlurRadius() {
		int progress = sbBlur.getProgress();
		if (progress == 100) {
			return 0.1f;
		}
		return  progress > 0 ? ((100 - progress) / 100.0f) : 0;
	}

	/**
	 * Blur job run on blurExecutor; it reads originalBitmap and the blur seek bar when it runs,
	 * not when it is scheduled, and posts its result to the UI thread.
	 */
	private class BlurRunnable implements Runnable {

		private boolean cancelled = false;

		/**
		 * Only stops a job that has not started yet; a job already inside fastBlur runs to
		 * completion and still posts its result.
		 */
		public void cancel() {
			this.cancelled = true;
		}

		@Override
		public void run() {
			if (this.cancelled) {
				Log.d("themeeffect", "cancel blur task");
				return;
			}
			Bitmap result = BlurUriTask.fastBlur(originalBitmap, getBlurRadius(),
					15);
			if (result != null) {
				// Views may only be touched on the UI thread, so the bitmap is handed over with
				// runOnUiThread.
				runOnUiThread(() -> setBlurredImage(result));
			}
		}

		private void setBlurredImage(Bitmap bitmap) {
			blurredBitmap = bitmap;
			imgBg.setImageBitmap(bitmap);
		}
	}

	/**
	 * Initial load: decodes the picture off the UI thread, keeps it in originalBitmap for later
	 * re-blurs and returns the first blurred version.
	 */
	private class BlurLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... strings) {
			originalBitmap = BitmapFactory.decodeFile(strings[0]);
			// decodeFile returns null for an unreadable or non-image file, and onPostExecute
			// treats that null as failure.
			if (originalBitmap == null) {
				return null;
			}
			return BlurUriTask.fastBlur(originalBitmap, getBlurRadius(), 15);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The activity may have been closed while decoding was running.
			if (isActivityUnusable()) {
				return;
			}
			// Without an image there is nothing to edit, so the user sees the failure message and
			// the screen closes.
			if (bitmap == null) {
				AppUtil.showToastResId(CusThemeEffActivity.this, R.string.iap_system_fail);
				finish();
				return;
			}
			blurredBitmap = bitmap;
			imgBg.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The picture arrives as a file path string; a missing, blank or non-existent path, or
			// any exception while checking it, closes the screen before the layout is set, so no
			// views are bound or touched.
			String uri = getIntent().getStringExtra("INPUT_FILE");
			if (uri == null || uri.trim().isEmpty()) {
				finish();
				return;
			}
			inputFile = new File(uri);
			if (!inputFile.exists()) {
				finish();
				return;
			}
		} catch (Exception e) {
			finish();
			return;
		}
		setContentView(R.layout.activity_custom_theme_effect);
		ButterKnife.bind(this);

		blurExecutor = Executors.newScheduledThreadPool(1);
		setupViews();
	}

	@OnClick(R.id.tv_change_picture)
	public void changePicClick() {
		// Result code 1000 tells the caller to pick a different picture; nothing is saved.
		setResult(1000);
		finish();
	}

	@OnClick(R.id.iv_bt_accept)
	public void btActionClick() {
		// Saves in this order: the faded image as PNG, then the picture moved to the
		// original-image path, then the accent, alpha and blur preferences and the dark vibrant
		// color. RESULT_OK is set only when every step succeeds; a failure shows a toast, and the
		// screen finishes either way.
		FileOutputStream fos = null;
		try {
			Bitmap bitmap = null;
			// The chosen transparency is drawn into a copy of the blurred image before saving
			if (sbAlpha.getProgress() == 0) {
				// Alpha progress 0 means fully opaque, so the blurred bitmap is saved as is,
				// without a copy.
				bitmap = blurredBitmap;
			} else {
				bitmap =
						Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(),
								Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(blurredBitmap, 0, 0, new Paint(){
					{
						// Paint alpha is the inverse of the slider, matching the preview: progress
						// 55 draws at alpha 200.
						setAlpha(255 - sbAlpha.getProgress());
					}
				});
			}
			fos = new FileOutputStream(AppUtil.getCustomThemePath());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			// fos is cleared after a successful close so the outer catch does not close it a
			// second time.
			fos.close();
			fos = null;
			try {
				String outputPath = AppUtil.getCustomThemeOriginalPath();
				File outputFile = new File(outputPath);
				// The previous original is deleted before the rename; a false return from renameTo
				// becomes an IOException, so no preferences are saved for a picture that was not
				// moved.
				outputFile.delete();
				if (!inputFile.renameTo(outputFile)) {
					throw new IOException("could not move " + inputFile + " to " + outputFile);
				}

				SharedPreference.setInt(this, "com.music.player.simpleCUSTOM_ACCENT_THEME", themeAdapter.getSelectedAccent().themeId);

				SettingsPrefs.setCusThemeEffAlpha(this, sbAlpha.getProgress());
				SettingsPrefs.setCusThemeEffBlur(this, sbBlur.getProgress());
				// Runs asynchronously, so the color may be stored after finish() has already run.
				saveDarkVibrantColor(bitmap);
				setResult(Activity.RESULT_OK);
			} catch (Exception ex) {
				AppUtil.showToastResId(this, R.string.iap_system_fail);
			}
		} catch (Exception e) {
			AppUtil.showToastResId(this, R.string.iap_system_fail);
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex1) {
				}
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending blur job, then shuts the executor down with shutdownNow, which drops
		// queued jobs and interrupts a running one.
		if (blurRunnable != null) {
			blurRunnable.cancel();
			blurRunnable = null;
		}
		if (blurExecutor != null) {
			blurExecutor.shutdownNow();
			blurExecutor = null;
		}
		super.onDestroy();
	}

	@Override
	public void onAccentSelected(ThemeConfig selected) {
		applyTheme(selected);
		notifyAdapters();
	}

	/**
	 * Adapters are created before applyTheme sets their colors and attached only afterwards, so
	 * their first draw already uses the selected accent without a notify.
	 */
	private void setupViews() {
		setSupportActionBar(toolbarChangeTheme);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		themeAdapter = new AccentThemeAdapter(this, ThemeManager.getInstance().getCustomThemes(), this);
		rvThemes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
				false));
		rvThemes.setAdapter(themeAdapter);

		prevTabsAdapter = new PrevTabsAdapter(this);
		rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,
				false));

		// Five fixed sample songs fill the preview list; the second one is also shown in the mini
		// player below it.
		ArrayList<Song> prevListSong = new ArrayList<>(5);
		prevListSong.add(new Song(0, getString(R.string.song) + " " + 1, 0, 0, 300000L, "", 0L, 2131230933L, "", 0,
				getString(R.string.artist) + " " + 1));
		prevListSong.add(new Song(0, getString(R.string.song) + " " + 2, 0, 0, 300000L, "", 0L, 2131230934L, "", 0,
				getString(R.string.artist) + " " + 2));
		prevListSong.add(new Song(0, getString(R.string.song) + " " + 3, 0, 0, 300000L, "", 0L, 2131230935L, "", 0,
				getString(R.string.artist) + " " + 3));
		prevListSong.add(new Song(0, getString(R.string.song) + " " + 4, 0, 0, 300000L, "", 0L, 2131230936L, "", 0,
				getString(R.string.artist) + " " + 4));
		prevListSong.add(new Song(0, getString(R.string.song) + " " + 5, 0, 0, 300000L, "", 0L, 2131230937L, "", 0,
				getString(R.string.artist) + " " + 5));

		previewSongAdapter = new ThemePreviewSongAdapter(this, prevListSong);
		rvPrevListSong.setLayoutManager(new LinearLayoutManager(this));

		tvPlayerTitle.setText(getString(R.string.song) + " " + 2);
		tvPlayerArtist.setText(getString(R.string.artist) + " " + 2);
		Glide.with(this).load(R.raw.playing_icon).into(ivPlayerWave);

		applyStatusBarTheme();
		applyTheme(themeAdapter.getSelectedAccent());

		rvPrevTabs.setAdapter(prevTabsAdapter);
		rvPrevListSong.setAdapter(previewSongAdapter);

		sbAlpha.setMax(255);
		sbAlpha.setProgress(SettingsPrefs.getCusThemeEffAlpha(this));
		// View alpha is the inverse of the slider: progress 51 gives (255 - 51) / 255 = 0.8.
		imgBg.setAlpha((255 - sbAlpha.getProgress()) / 255.0f);

		sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				imgBg.setAlpha((255 - progress) / 255.0f);
			};

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		sbBlur.setMax(100);
		// Saved values are restored before the listener is attached, so restoring the blur value
		// does not schedule a re-blur; BlurLoadTask produces the first blur instead.
		sbBlur.setProgress(SettingsPrefs.getCusThemeEffBlur(this));

		sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each move cancels the previous job if it has not started and schedules a new one
				// 100 ms later, so fast dragging mostly blurs only for recent positions.
				if (blurRunnable != null) {
					blurRunnable.cancel();
				}
				blurRunnable = new BlurRunnable();
				blurExecutor.schedule(blurRunnable, 100, TimeUnit.MILLISECONDS);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		tintSeekBar(sbAlpha);
		tintSeekBar(sbBlur);

		ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
		// The preview frame takes 62% of each screen dimension using integer math, e.g. a 1920 px
		// height gives 1190 px.
		params.height = ScreenMetrics.getScreenHeight(this) * 62 / 100;
		params.width = ScreenMetrics.getScreenWidth(this) * 62 / 100;

		// Runs last, after the blur seek bar holds its restored value, because getBlurRadius reads
		// sbBlur during the load.
		new BlurLoadTask().execute(inputFile.getAbsolutePath());
	}

	/**
	 * Builds a standalone Resources.Theme from the accent's style instead of changing the
	 * activity's own theme, then reads its attributes; some attributes hold a color resource id
	 * resolved through ContextCompat, others hold the color value directly.
	 */
	private void applyTheme(ThemeConfig selectedTheme) {
		Resources.Theme theme = getResources().newTheme();
		theme.applyStyle(selectedTheme.styleResId, true);

		int selectedColor =
				ContextCompat.getColor(this, AppUtil.resolveThemeAttrResourceIdFromTheme(theme, R.attr.home_tab_select_color));
		int lineUnselectColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_tab_line_unselect_color);
		int unselectColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_tab_unselect_color);

		prevTabsAdapter.setLineSelectColor(selectedColor);
		prevTabsAdapter.setSelectTextColor(selectedColor);
		prevTabsAdapter.setLineUnselectColor(lineUnselectColor);
		prevTabsAdapter.setUnselectTextColor(unselectColor);

		int titleColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_text_main_color);
		int artistColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_text_second_color);
		int moreIconColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_button_color);
		int playingColor =
				ContextCompat.getColor(this, AppUtil.resolveThemeAttrResourceIdFromTheme(theme, R.attr.home_accent_color));

		previewSongAdapter.setTitleColor(titleColor);
		previewSongAdapter.setArtistColor(artistColor);
		previewSongAdapter.setHighlightColor(playingColor);
		previewSongAdapter.setMoreIconColor(moreIconColor);

		rvPrevTabs.setBackgroundColor(ContextCompat.getColor(this,
				AppUtil.resolveThemeAttrResourceIdFromTheme(theme, R.attr.toolbar_bg_color)));

		int playerBgColor = AppUtil.resolveThemeAttrData(theme, R.attr.home_bottom_player_bg_color);

		// The mini player reuses the list's text, button and accent colors.
		int playerMainTextColor = titleColor;
		int playerSecondTextColor = artistColor;

		int buttonColor = moreIconColor;
		int accent_color = playingColor;

		bgPlayer.setBackgroundColor(playerBgColor);
		icSearch.setColorFilter(buttonColor);
		icShuffle.setColorFilter(buttonColor);
		icSort.setColorFilter(buttonColor);

		tvSearch.setTextColor(playerSecondTextColor);
		tvPlayerArtist.setTextColor(playerSecondTextColor);
		tvPlayerTitle.setTextColor(playerMainTextColor);
		tvPlayerList.setTextColor(accent_color);
		icPlayerPre.setColorFilter(accent_color);
		icPlayerPlay.setColorFilter(accent_color);
		icPlayerNext.setColorFilter(accent_color);
		icPlayerList.setColorFilter(accent_color);
		progress.setBackgroundColor(accent_color);
		ivPlayerWave.setColorFilter(accent_color);
		bgProgress.setBackgroundColor(AppUtil.resolveThemeAttrData(theme,
				R.attr.bottom_progress_bg_color));
	}

	private void notifyAdapters() {
		prevTabsAdapter.notifyDataSetChanged();
		previewSongAdapter.notifyDataSetChanged();
		themeAdapter.notifyDataSetChanged();
	}

	/**
	 * Tints the progress layer and the thumb with the app's main color; the cast needs the
	 * progress drawable to be a LayerDrawable with at least three layers, and index 2 is the one
	 * tinted.
	 */
	private void tintSeekBar(SeekBar seekBar) {
		int color = ContextCompat.getColor(this, R.color.main_color_l1);
		LayerDrawable layerDrawable =
				(LayerDrawable)seekBar.getProgressDrawable();
		Drawable range = layerDrawable.getDrawable(2);
		range.setColorFilter(new PorterDuffColorFilter(color,
				PorterDuff.Mode.SRC_IN));
		seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(color,
				PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Extracts the image's dark vibrant color on a background Palette task and stores it, falling
	 * back to custom_menu_bg_color when none is found; the callback uses only the application
	 * context, which stays valid after this activity finishes.
	 */
	public void saveDarkVibrantColor(Bitmap bm) {
		Palette.from(bm)
				.generate(new Palette.PaletteAsyncListener() {
					@Override
					public void onGenerated(Palette palette) {
						int colorDefault =
								ContextCompat.getColor(BaseApplication.appContext, R.color.custom_menu_bg_color);
						int darkVibrant = palette.getDarkVibrantColor(colorDefault);
						Context context = BaseApplication.appContext;
						SharedPreference.setInt(context,
								"com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR", darkVibrant);
					}
				});
	}
}
