/*
 * Runs the full-screen player: a view pager of player pages with a controls view below it, a
 * toolbar showing the current song title, and a background that is either a chosen wallpaper
 * drawable or a blurred copy of the song's cover. Title and background are refreshed on several
 * paths: service connection, the service's song-change callback, and EventBus app and setting
 * events. Two popup menus, for background style and more options, and a playlist popup all act on
 * MusicPlayer's current song. A bottom banner ad is requested only in portrait, and while it is
 * visible it decides whether back shows a confirm dialog or leaves at once.
 */
package com.music.player.simple.ui.player;

import static android.text.Layout.Alignment.ALIGN_CENTER;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.equalizer.EqualizerActivity;
import com.music.player.simple.ui.wallpaper.WallpaperFragment;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import events.AppEvent;
import events.EventType;
import events.SettingEvent;
import app.menu.SongMenu;
import app.menu.WriteSettingsHandler;
import app.ui2.PlaybackActivity;
import app.ui.BlurFileTask;
import app.ui.BlurUriTask;
import app.ui.PlayerPagerAdapter;
import app.ui.PlaylistPresenter;
import app.ui.PlaylistView;
import timer.SleepTimerDialog;
import wallpapers.WallpaperPresenter;
import v3.SettingsPrefs;
import app.ui3.AdsManager;
import app.ui3.AppUtil;
import app.ui3.ClickTimer;
import app.ui3.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Also implements PlaylistView, so the presenter attached in onCreate delivers lists through
 * showPlaylists, which addToPlaylist then reads.
 */
public class PlayingActivity extends PlaybackActivity
        implements PlaylistView {

    /**
     * Intent extra holding the pager page to open; it is only read in onCreate when there is no
     * saved state.
     */
    private static final String EXTRA_QUEUE_PAGE_KEY = "EXTRA_QUEUE_PAGE_KEY";

    @BindView(R.id.tv_toolbar_song_title) TextView tvToolbarTitle;

    @BindView(R.id.pager_player) ViewPager pagerPlayer;

    @BindView(R.id.fl_toolbar_container) ViewGroup toolbarContainer;

    @BindView(R.id.ll_banner_bottom) LinearLayout llBannerBottom;

    @BindView(R.id.iv_player_background) AppCompatImageView ivPlayerBackground;

    private PlayerPagerAdapter pagerAdapter;

    @BindView(R.id.ib_player_more) View ibPlayerMore;

    @BindView(R.id.ib_player_setting_background) View ibPlayerSetting;

    @BindView(R.id.view_pager_indicator) ViewPagerIndicator viewPagerIndicator;

    @BindView(R.id.iv_gift_ads) ImageView ivGiftHome;

    /**
     * Background-style popup. It is rebuilt on each tap of the setting button, and each of its
     * item handlers dismisses it first.
     */
    private PopupWindow settingPopup;

    /**
     * More-options popup, rebuilt on each tap of the more button; its item handlers dismiss it, so
     * they rely on showMoreOptionsPopup having set it.
     */
    private PopupWindow moreMenuPopup;

    @BindView(R.id.fr_player_controls) FrameLayout frPlayerControls;

    /**
     * Controls view added under the pager in setupPlayerPages and registered with the service in
     * onServiceConnected.
     */
    private PlayingPlayerView2 playingPlayerView;

    private WriteSettingsHandler ringtoneHelper;

    /**
     * Set to this in onCreate; the popup code casts it back to Activity to read the display size.
     */
    private Context context;

    private MaterialDialog playlistDialog;

    /**
     * Raw list of Playlist objects, replaced by showPlaylists; a null delivery is swapped for an
     * empty list, so size() can be called on it.
     */
    private List playlists = new ArrayList<>();

    private PlaylistPresenter playlistHelper;

    boolean pendingFlag = false;

    private InterstitialAd interstitialAd = null;

    /**
     * Non-null only from loadBannerAd until hideBannerAd clears it; clearing it also turns off the
     * back-confirm dialog in onBackPressed.
     */
    private AdView bannerAd;

    private int pendingPage = -1;

    private DialogFragment confirmBackDialog;

    private long lastQueuedId = -1;

    private void onAddToFavorite(View view) {

        moreMenuPopup.dismiss();

        MusicPlayer.addToFavorites(MusicPlayer.getCurrentSong());

    }

    private void onShowSongProperties(View view) {

        moreMenuPopup.dismiss();

        SongMenu.showSongInfo(context, MusicPlayer.getCurrentSong());

    }

    private void onShareSong(View view) {

        moreMenuPopup.dismiss();

        AppUtil.shareSong(context, MusicPlayer.getCurrentSong());

    }

    private void onOpenEffects(View view) {

        moreMenuPopup.dismiss();

        openEqualizer();

    }

    private void onSetRingtone(View view) {

        moreMenuPopup.dismiss();

        ringtoneHelper.setAsRingtone(MusicPlayer.getCurrentSong());

    }

    private void onAddToPlaylistClicked(View view) {

        moreMenuPopup.dismiss();

        addToPlaylist(ibPlayerMore);

    }

    private void onChooseWallpaper(View view) {

        settingPopup.dismiss();

        FragmentUtils.showFragment(
                WallpaperFragment.newInstance(),
                true, "CHOOSE_WALLPAPER", getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);

    }

    /**
     * The preference is written and IMAGE_SHAPE_CHANGED is posted only when the shape really
     * changes, so choosing square again does nothing.
     */
    private void onSquareShapeSelected(View view) {

        settingPopup.dismiss();

        if (SettingsPrefs.getCircleImgPlayer(context)) {

            SettingsPrefs.setCircleImgPlayer(context, false);

            EventBus.getDefault().post(new AppEvent(EventType.IMAGE_SHAPE_CHANGED));

        }

    }

    /**
     * Same rule as the square choice: no write and no event when circle is already set.
     */
    private void onCircleShapeSelected(View view) {

        settingPopup.dismiss();

        if (!SettingsPrefs.getCircleImgPlayer(context)) {

            SettingsPrefs.setCircleImgPlayer(context, true);

            EventBus.getDefault().post(new AppEvent(EventType.IMAGE_SHAPE_CHANGED));

        }

    }

    private static void onPlaylistNameChanged(MaterialDialog inputDialog, CharSequence charSequence) {

    }

    /**
     * The soft keyboard is hidden before the dialog is dismissed so it does not stay over the
     * player.
     */
    private void onPlaylistDialogCancel(MaterialDialog inputDialog, DialogAction action) {

        UtilsLib.hideKeyboard(context, inputDialog.getInputEditText());

        inputDialog.dismiss();
    }

    /**
     * The name is trimmed, so "  Rock " is stored as "Rock" and a name made only of spaces counts
     * as empty. On an empty or existing name a toast appears and the dialog stays open, which
     * works because the dialog is built with autoDismiss(false).
     */
    private void onPlaylistDialogConfirm(MaterialDialog inputDialog, DialogAction action) {

        String name = inputDialog
                .getInputEditText()
                .getText()
                .toString().trim();

        if (name.isEmpty()) {

            AppUtil.showToastResId(
                    context,
                    R.string.msg_playlist_name_empty);

            return;

        }

        if (playlistHelper.isPlaylistExists(name)) {

            AppUtil.showToastResId(
                    context,
                    R.string.msg_playlist_name_exist);

            return;

        }

        // The playlist is created first so the current song can be added to it by name on the next
        // step.
        playlistHelper.createPlaylist(name);

        playlistHelper.addSongToPlaylist(MusicPlayer.getCurrentSong(), name);

        inputDialog.dismiss();

    }

    /**
     * With no current song the toolbar keeps whatever title it already showed.
     */
    private void updateToolbarTitle() {

        Song  currentSong = MusicPlayer.getCurrentSong();

        if (null == currentSong) {

            return;

        }

        tvToolbarTitle.setText(currentSong.getTitle());

    }

    /**
     * Removes any earlier dialog tagged "dialogBackHome" before showing a new confirm dialog under
     * that tag. If any of this throws, the activity exits directly instead.
     */
    private void showBackConfirmDialog() {

        try {

            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction ft = fm.beginTransaction();

            Fragment prev = fm.findFragmentByTag("dialogBackHome");

            if (prev != null) {

                ft.remove(prev);

            }

            ft.addToBackStack(null);

            confirmBackDialog =
                    DialogConfirmBackFragment.newInstance();

            confirmBackDialog.show(fm, "dialogBackHome");

        } catch (Exception ex) {

            exitActivity();

        }

    }

    /**
     * Closes the player with the slide-down animation. It is used when the confirm dialog cannot
     * be shown and after dismissAdThenExit.
     */
    private void exitActivity() {

        interstitialAd = null;

        finish();

        overridePendingTransition(
                0, R.anim.slide_top_bottom);

    }

    /**
     * Hides the banner and drops the reference; after this getBannerAd returns null and back
     * leaves without a confirm dialog.
     */
    private void hideBannerAd() {

        if (null != bannerAd) {

            bannerAd.setVisibility(View.GONE);

            bannerAd = null;

        }

    }

    /**
     * Does nothing if the activity is unusable. Otherwise a banner is created only when ads are
     * allowed, the banner setting permits it and ClickTimer allows another ad.
     */
    private void loadBannerAd() {

        if (isActivityUnusable()) {

            return;

        }

        if (AdsManager.canShowAds(this) &&
                AppUtil.shouldShowBanner(this) &&
                ClickTimer.shouldShowAd(this)) {

            bannerAd = AdsManager.createBanner(
                    this,
                    getString(R.string.banner_med_back_from_player),
                    new AdListener() {

                        // A click hides the banner at once and records the click with ClickTimer,
                        // whose shouldShowAd check gates the next banner.
                        @Override
                        public void onAdClicked() {

                            hideBannerAd();

                            ClickTimer.recordClick(PlayingActivity.this);

                        }

                        @Override
                        public void onAdLoaded() {

                            // The field may already have been cleared by hideBannerAd, so a late
                            // load does not show a dropped banner.
                            if (null != bannerAd) {

                                bannerAd.setVisibility(View.VISIBLE);

                            }

                        }

                        @Override
                        public void onAdOpened() {

                            // Opening the ad is handled like a click, but only while the banner is
                            // still held. Because onAdClicked clears it, a click already handled
                            // is not recorded a second time.
                            if (null != bannerAd) {

                                onAdClicked();

                            }

                        }

                    });

            // Blocks focus for the ad's child views so they cannot take focus from the player
            // controls.
            bannerAd.setDescendantFocusability(
                    ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        }

    }

    /**
     * Creates the pager adapter, indicator and controls view, then selects page 50 ms later on a
     * new Handler. setCurrentPage then fades the pager back in, so the jump to that page is not
     * visible.
     */
    private void setupPlayerPages(int page) {

        // Hide the pager until the requested page has been selected
        ViewCompat.animate(pagerPlayer)
                .alpha(0.f)
                .setDuration(0)
                .start();

        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());

        pagerPlayer.setAdapter(pagerAdapter);

        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");

        playingPlayerView = new PlayingPlayerView2(context);

        frPlayerControls.addView(playingPlayerView);

        // Needs playlistHelper, which onCreate creates before it calls this method.
        playlistHelper.refresh();

        new Handler().postDelayed(
                () -> {

                    setCurrentPage(page);

                }, 50);

        updateToolbarTitle();

    }

    /**
     * Shows anchor, the inflated menu, as a focusable popup beside the offset button. The
     * threshold is four one-item heights plus the button height: with 48 px per item and a 40 px
     * button it is 232 px. A button whose top is at 100 px lies above it, so the popup opens
     * downward from the button's bottom less the arrow offset. A button at 1500 px on a 2000 px
     * screen opens upward, with the popup's bottom edge 2000 − 1500 − yoff px above the screen
     * bottom.
     */
    private void showMoreOptionsPopup(View offset, View anchor) {

        moreMenuPopup = new PopupWindow(
                anchor,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        // Transparent, so only the inflated menu layout is visible.
        moreMenuPopup.setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];

        offset.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(
                        location[0],
                        location[1],
                        location[0] + offset.getWidth(),
                        location[1] + offset.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity)context)
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Show below the button when there is not enough room above it
        int y_bottom =
                (int)context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)
                * 4
                + offset.getHeight();

        int yoff = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // In right-to-left layouts the popup is pinned to the left edge, otherwise to the right;
        // the x offset of half the button width is measured from that edge.
        int gravity = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < y_bottom) {

            moreMenuPopup.showAtLocation(
                    offset,
                    gravity | Gravity.TOP,
                    offset.getWidth() / 2,
                    anchorRect.bottom - yoff);

        } else {

            moreMenuPopup.showAtLocation(
                    offset,
                    gravity | Gravity.BOTTOM,
                    offset.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - yoff);

        }

    }

    /**
     * Uses the same placement rule as showMoreOptionsPopup, applied to the background-style menu.
     */
    private void showSettingPopup(View offset, View anchor) {

        settingPopup = new PopupWindow(
                anchor,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        settingPopup.setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];

        offset.getLocationOnScreen(location);

        Rect anchorRect =
                new Rect(
                        location[0],
                        location[1],
                        location[0] + offset.getWidth(),
                        location[1] + offset.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity)context)
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Show below the button when there is not enough room above it
        int y_bottom =
                (int)context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item)
                        * 4
                        + offset.getHeight();

        int yoff = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        int gravity = AppUtil.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        if (anchorRect.top < y_bottom) {

            settingPopup.showAtLocation(
                    offset,
                    gravity | Gravity.TOP,
                    offset.getWidth() / 2,
                    anchorRect.bottom - yoff);

        } else {

            settingPopup.showAtLocation(
                    offset,
                    gravity | Gravity.BOTTOM,
                    offset.getWidth() / 2,
                    metrics.heightPixels - anchorRect.top - yoff);

        }

    }

    /**
     * Every entry shares item id 0, so the "+" entry is recognised by comparing the clicked item
     * with the menu's last item. Any other item's title is taken as the name of the playlist to
     * add the current song to.
     */
    private boolean onPlaylistMenuItemClicked(PopupMenu popupMenu, Menu menu, MenuItem item) {

        // The last item is the "add new playlist" entry
        if (popupMenu
                .getMenu()
                .getItem(menu.size() - 1)
                .equals(item)) {

            this.showAddPlaylistDialog();

        } else {

            String playlistName = item
                    .getTitle()
                    .toString();

            playlistHelper
                    .addSongToPlaylist(
                            MusicPlayer.getCurrentSong(),
                            playlistName);

        }

        return true;

    }

    public void openEqualizer() {

        Intent intent = new Intent(
                this,
                EqualizerActivity.class);

        startActivity(intent);

    }

    /**
     * Registers the controls view before the parent's connection handling runs, then loads the
     * background for the chosen wallpaper.
     */
    @Override
    public void onServiceConnected() {

        DebugLog.logd("onServiceConnected");

        registerListener(playingPlayerView);

        super.onServiceConnected();

        setBackground(WallpaperPresenter.getChosenWallpaper(this));

    }

    @Override
    public void onServiceDisconnected() {

        DebugLog.logd("onServiceDisconnected");

        // Reverse of onServiceConnected: the parent runs first and the controls view is
        // unregistered afterwards.
        super.onServiceDisconnected();

        unregisterListener(playingPlayerView);

    }

    /**
     * On every song change the background is reloaded, which matters when it is the blurred cover,
     * and the title is refreshed before the parent handles the change.
     */
    @Override
    public void onPlayingMetaChanged() {

        setBackground(WallpaperPresenter.getChosenWallpaper(this));

        updateToolbarTitle();

        super.onPlayingMetaChanged();
    }

    @OnClick(R.id.iv_change_cover)
    void onActionChangeCover() {

        // Only a song with a non-null, non-negative id opens the cover editor; otherwise the tap
        // does nothing.
        Song currentSong = MusicPlayer.getCurrentSong();

        if (null != currentSong &&
                currentSong.getId() != null &&
                currentSong.getId() >= 0) {

            startActivity(
                    new Intent(this, EditCoverActivity.class));

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 10 are forwarded, and only once the ringtone helper
        // exists.
        if (requestCode == 10 && ringtoneHelper != null) {

            ringtoneHelper.onActivityResult(requestCode, resultCode, data);

        }

    }

    /**
     * The toolbar back button goes through onBackPressed, so the same banner check applies.
     */
    @butterknife.OnClick(R.id.ib_player_back)
    void onBack() {

        onBackPressed();

    }

    @Override
    public void onBackPressed() {

        // The confirm dialog appears only while a banner is visible, in portrait, with ads
        // allowed; in every other case back leaves with the slide-down animation.
        if (null != bannerAd &&
                View.VISIBLE == bannerAd.getVisibility() &&
                Configuration.ORIENTATION_PORTRAIT ==
                getResources().getConfiguration().orientation &&
                AdsManager.canShowAds(this)) {

            showBackConfirmDialog();

        } else {

            super.onBackPressed();

            overridePendingTransition(
                    0, R.anim.slide_top_bottom);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing);

        overridePendingTransition(
                R.anim.slide_bottom_top,
                R.anim.slide_hold);

        context = this;

        // Views must be bound before applyStatusBarPadding and setupPlayerPages use them.
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        applyStatusBarPadding(toolbarContainer);

        // Created before setupPlayerPages, which calls playlistHelper.refresh().
        playlistHelper = new PlaylistPresenter(context);

        playlistHelper.attach(this);

        ringtoneHelper = new WriteSettingsHandler(context);

        // Restored state takes priority, and its "position" defaults to 1. When starting from an
        // intent, missing extras give page 1, but extras without EXTRA_QUEUE_PAGE_KEY give 0,
        // because getInt defaults to 0.
        if (null != savedInstanceState) {

            setupPlayerPages(savedInstanceState.getInt("position", 1));

        } else {

            Bundle bundle = getIntent().getExtras();

            setupPlayerPages(null == bundle ? 1 :
                    bundle.getInt(EXTRA_QUEUE_PAGE_KEY));

        }

        // The banner is requested only in portrait, and the request is posted so it runs after
        // onCreate returns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            new Handler().post(
                    this::loadBannerAdDelayed);

        }

    }

    /**
     * Undoes the presenter attach and EventBus registration done in onCreate.
     */
    @Override
    protected void onDestroy() {

        playlistHelper.detach();

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread. The two checks are independent: a cover change reloads the
     * background, and a successful tag edit refreshes the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final AppEvent event) {

        if (event.getType() == EventType.COVER_IMAGE_CHANGED) {

            setBackground(WallpaperPresenter.getChosenWallpaper(this));

        }

        if (event.getType() == EventType.EDIT_TAG_SUCCESS) {

            updateToolbarTitle();

        }

    }

    /**
     * Runs after the wallpaper screen has stored its choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSettingEvent(SettingEvent event) {

        // MAIN_ORDERED delivery is queued on the main thread, so this reload runs after the
        // posting code has returned.
        setBackground(WallpaperPresenter.getChosenWallpaper(this));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stored under "position", the key onCreate reads back when the activity is recreated.
        outState.putInt("position", pagerPlayer.getCurrentItem());

    }

    /**
     * Any open style popup is dismissed and a fresh one is inflated and shown. Its radio buttons
     * reflect the circle-image preference, and each choice closes the popup.
     */
    @butterknife.OnClick(R.id.ib_player_setting_background)
    void onSetBackground() {

        if (null != settingPopup) {

            settingPopup.dismiss();

        }

        View view =
                LayoutInflater
                        .from(context)
                        .inflate(R.layout.menu_setting_player_style, null);

        showSettingPopup(ibPlayerSetting, view);

        // The popup is already on screen at this point; the radio states and listeners are set on
        // its views afterward.
        RadioButton rbCircle = view.findViewById(R.id.rb_circle);

        rbCircle.setChecked(
                SettingsPrefs.getCircleImgPlayer(context));

        rbCircle.setOnClickListener(
                this::onCircleShapeSelected);

        RadioButton rbSquare = view.findViewById(R.id.rb_square);

        rbSquare.setChecked(
                !SettingsPrefs.getCircleImgPlayer(context));

        rbSquare.setOnClickListener(
                this::onSquareShapeSelected);

        view.findViewById(R.id.ll_change_wallpaper)
                .setOnClickListener(this::onChooseWallpaper);

    }

    @butterknife.OnClick(R.id.ib_player_timer)
    void onSetTimer() {

        SleepTimerDialog timerDialog = new SleepTimerDialog();

        timerDialog.show(getSupportFragmentManager(), "Timer Dialog");

    }

    /**
     * Like onSetBackground: the old popup is dismissed, and a new menu is shown, then wired to the
     * handlers, each of which closes it.
     */
    @butterknife.OnClick(R.id.ib_player_more)
    void onShowMoreOptions() {

        if (null != moreMenuPopup) {

            moreMenuPopup.dismiss();

        }

        View view =
                LayoutInflater
                        .from(context)
                        .inflate(R.layout.menu_more_playing_screen, null);

        showMoreOptionsPopup(ibPlayerMore, view);

        TextView tvEditTagHint = (TextView) view.findViewById(R.id.tv_edit_tag_hint);

        tvEditTagHint.setText(context.getString(R.string.lbl_title) + " " +
                context.getString(R.string.lyrics) + "...");

        view.findViewById(R.id.mi_add_to_playlist)
                .setOnClickListener(
                        this::onAddToPlaylistClicked);

        view.findViewById(R.id.mi_add_to_favorite)
                .setOnClickListener(
                        this::onAddToFavorite);

        view.findViewById(R.id.mi_change_cover)
                .setOnClickListener(
                        this::onChangeCover);

        view.findViewById(R.id.mi_edit_tag)
                .setOnClickListener(
                        this::onEditTag);

        view.findViewById(R.id.mi_ringtone)
                .setOnClickListener(
                        this::onSetRingtone);

        view.findViewById(R.id.mi_effect)
                .setOnClickListener(
                        this::onOpenEffects);

        view.findViewById(R.id.mi_song_share)
                .setOnClickListener(
                        this::onShareSong);

        view.findViewById(R.id.mi_song_properties)
                .setOnClickListener(
                        this::onShowSongProperties);

        // Below Android 6.0 (API 23) the change-cover item and its separator are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            view.findViewById(R.id.mi_change_cover).setVisibility(View.GONE);

            view.findViewById(R.id.sp_change_cover).setVisibility(View.GONE);

        }

    }

    /**
     * Routes through onActionChangeCover, so the same song-id check applies here.
     */
    private void onChangeCover(View view) {

        moreMenuPopup.dismiss();

        onActionChangeCover();

    }

    private void onEditTag(View view) {

        moreMenuPopup.dismiss();

        new SongMenu(this,
                getSupportFragmentManager()).editTag(MusicPlayer.getCurrentSong());

    }

    /**
     * A null list is replaced by an empty one, so addToPlaylist shows the placeholder instead of
     * failing.
     */
    @Override public void showPlaylists(List playlists) {

        this.playlists = playlists;

        if (null == playlists) {

            this.playlists = new ArrayList();

        }

    }

    /**
     * Returns early while a dialog is showing, so repeated taps do not stack dialogs.
     * cancelable(false) leaves the buttons as the only way to close it, and autoDismiss(false)
     * leaves closing to the two handlers.
     */
    public void showAddPlaylistDialog() {

        if (playlistDialog != null &&
                playlistDialog.isShowing()) {

            return;

        }

        playlistDialog = new MaterialDialog
                .Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "",
                        (inputDialog, charSequence) -> onPlaylistNameChanged(inputDialog, charSequence))
                .negativeText(R.string.msg_cancel)
                .onNegative(
                        (inputDialog, action) ->
                                onPlaylistDialogCancel(inputDialog, action))
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive(
                        (inputDialog, dialogAction) ->
                                onPlaylistDialogConfirm(inputDialog, dialogAction))
                .build();

        playlistDialog.show();

    }

    /**
     * Rebuilds the popup from playlists on every call, so it reflects the latest list delivered by
     * the presenter.
     */
    public void addToPlaylist(View anchor) {

        PopupMenu popupMenu = new PopupMenu(this, anchor);

        Menu menu = popupMenu.getMenu();

        if (playlists.size() > 0) {

            // Entries are sorted by their order value. For example, [Favorites (favorite), Rock,
            // Jazz] get orders 0, 2 and 3, and the "+" entry added below with order 3 lands after
            // Jazz.
            for (int i = 0; i < playlists.size(); i++) {

                Playlist playlist =
                        (Playlist) playlists.get(i);

                // The favorite playlist is always listed first
                menu.add(0, 0,
                        playlist.getFavorite() ? 0 : i + 1,
                        playlist.getShowedPlaylistName());

            }

        } else {

            // With no playlists, a disabled, centred red placeholder is shown; because it is
            // disabled it cannot be clicked.
            MenuItem mi = menu.add(0, 0, 0, "");

            SpannableString spanString =
                    new SpannableString(context.getString(R.string.tab_playlist_no_playlist));

            spanString.setSpan(
                    new AlignmentSpan.Standard(ALIGN_CENTER),
                    0,
                    spanString.length(),
                    0);

            spanString.setSpan(
                    new RelativeSizeSpan(1), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);

            mi.setTitle(spanString);

            mi.setEnabled(false);

        }

        // The "+" entry's order equals the current item count, which places it after the playlist
        // entries; its plain title is then replaced by the styled label.
        MenuItem mi = menu.add(0, 0,
                menu.size(), "+");

        // Two spaces on each side widen the accent-coloured background around the label text.
        final SpannableString spanString =
                new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");

        spanString.setSpan(
                new BackgroundColorSpan(
                        ContextCompat.getColor(this,
                                AppUtil.resolveThemeAttrResourceId(this, R.attr.home_accent_color))),
                0, spanString.length(), 0);

        spanString.setSpan(
                new AlignmentSpan.Standard(ALIGN_CENTER), 0, spanString.length(), 0);

        spanString.setSpan(
                new RelativeSizeSpan(1.2f), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);

        mi.setTitle(spanString);

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(
                item -> onPlaylistMenuItemClicked(popupMenu, menu, item));

    }

    /**
     * Any exception from the audio service is caught, so the button simply does nothing in that
     * case.
     */
    @OnClick(R.id.ib_volume)
    void openAdjustVolume() {

        try {

            AudioManager audioManager =
                    (AudioManager)
                            context.getSystemService(Context.AUDIO_SERVICE);

            // Re-applies the current volume only to show the system volume panel
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(
                            AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_SHOW_UI);

        } catch (Exception ex) {

        }


    }

    /**
     * The banner is hidden at once and the activity exits 100 ms later.
     */
    public void dismissAdThenExit() {

        hideBannerAd();

        new Handler().postDelayed(
                this::exitActivityDelayed, 100);

    }

    private void exitActivityDelayed() {

        exitActivity();

    }

    /**
     * Runs from the delayed runnable in setupPlayerPages and fades the pager in over 500 ms, from
     * the zero alpha set there.
     */
    private void setCurrentPage(int page) {

        pagerPlayer.setCurrentItem(page);

        ViewCompat.animate(pagerPlayer)
                .alpha(1.f)
                .setDuration(500)
                .start();

    }

    /**
     * Returns null before a banner is created and after hideBannerAd.
     */
    public View getBannerAd() {

        return bannerAd;

    }

    /**
     * Posted from onCreate so the banner request runs after setup.
     */
    private void loadBannerAdDelayed() {

        loadBannerAd();

    }

    /**
     * id is the drawable of the chosen wallpaper, or 0 for the blurred cover.
     */
    public void setBackground(int id) {

        if (id != 0) {
            ivPlayerBackground.setImageResource(id);
            return;
        }

        // With id 0 and no current song, the background is left as it was.
        Song currentSong = MusicPlayer.getCurrentSong();

        if (null == currentSong) {

            return;

        }

        // For a song with a custom cover, the file at AppUtil.getCustomCoverPath for its cursor id
        // is blurred. Otherwise the media-store album art for albumId is blurred; for example,
        // album 42 gives the album-art URI ending in /42.
        if (currentSong.getCphoto()) {

            new BlurFileTask(
                    this, ivPlayerBackground)
                    .execute(AppUtil.getCustomCoverPath(currentSong.getCursorId()));

        } else {

            final Uri sArtworkUri =
                    Uri.parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, currentSong.albumId);

            new BlurUriTask(
                    this, ivPlayerBackground)
                    .execute(uri);

        }

    }

}
