/*
 * Shows, as a dialog, the songs in one folder that is passed in through the fragment arguments.
 * onCreateView binds the views, reads the folder, sets the title and applies the theme.
 * onViewCreated then builds the adapter over the songs list and loads the folder's songs from the
 * database, sorted according to the saved settings. The empty state switches between the list and
 * an ad container. While resumed inside a PlaybackActivity, the fragment listens for player events
 * and redraws the list when they arrive.
 */
package com.music.player.simple.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Folder;
import com.music.player.simple.ui.songs.SongAdapter;
import com.utility.SharedPreference;

import callbacks.PlayerCallbacks;

import java.util.ArrayList;
import java.util.List;

import app.ui2.PlaybackActivity;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;
import app.ui3.NativeAdCache;
import app.ui3.AdsManager;
import data.DataManager;
import v3.SettingsPrefs;

/**
 * Fragment hiển thị danh sách bài hát trong 1 folder (Include/Exclude screen).
 */
public class SongsIncludeExclueFragment extends DialogFragment implements PlayerCallbacks {

    private Unbinder unbinder;
    /**
     * Taken from getActivity in onCreateView; setupRecyclerView, loadSongs and applyTheme all rely
     * on it having been set first.
     */
    private Context context;
    private Folder folder;
    /**
     * setSongs clears and refills this same instance instead of replacing it, and then notifies
     * the adapter that was built over it.
     */
    private ArrayList songs = new ArrayList();
    private SongAdapter adapter;
    /**
     * Assigned only when the theme variant is not 1.
     */
    private ThemeConfig themeConfig;

    @BindView(R.id.rv_songs)              RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)            ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)            TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty) LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder) TextView tvTitleDialogSongInFolder;

    // -------------------------------------------------------------------------
    // Factory
    // -------------------------------------------------------------------------

    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        // The key "folder" must match the one read in onCreateView; newInstance is the only path
        // shown that sets it.
        args.putParcelable("folder", folder);

        SongsIncludeExclueFragment f = new SongsIncludeExclueFragment();
        // A theme argument of 0 keeps the default dialog theme for the no-title style.
        f.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        f.setArguments(args);
        return f;
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_list_song_include_exclude, container, false);
        unbinder = ButterKnife.bind(this, v);
        ivSongNoSong.setImageResource(R.drawable.ic_song_grey);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        context = getActivity();

        //noinspection ConstantConditions
        folder = getArguments().getParcelable("folder");
        // The title is the localized heading followed by the folder name in single quotes, for
        // example "<heading> 'Rock'".
        tvTitleDialogSongInFolder.setText(
                getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is shown embedded rather than as a dialog, so
        // the resize is skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart; this makes the dialog full width, with a height that
            // follows its content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadSongs, because setSongs calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        loadSongs();
    }

    @Override
    public void onResume() {
        // Registration happens only when the host is a PlaybackActivity; the immediate redraw
        // picks up playback changes that happened while the fragment was paused.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).registerListener(this);
            notifyAdapterChanged();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume, so callbacks stop arriving while the fragment is
        // paused.
        if (getActivity() instanceof PlaybackActivity) {
            ((PlaybackActivity) getActivity()).unregisterListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound views are null, so a later setSongs or updateEmptyState would
        // fail.
        unbinder.unbind();
    }

    // -------------------------------------------------------------------------
    // RecyclerView
    // -------------------------------------------------------------------------

    private void setupRecyclerView() {
        adapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(adapter);
    }

    // -------------------------------------------------------------------------
    // Data loading
    // -------------------------------------------------------------------------

    public void loadSongs() {
        // The query runs on the calling thread, with the folder id plus the sort field and sort
        // direction read from the settings.
        setSongs(DataManager.getInstance().getDatabaseHelper().getSongListInFolder(
                folder.getId(),
                SettingsPrefs.getSongSortBy(context),
                SettingsPrefs.isSongSortAscending(context)));
    }

    /**
     * A null list is treated as empty, which shows the empty state.
     */
    public void setSongs(List list) {
        songs.clear();
        if (list != null) songs.addAll(list);
        adapter.notifyDataSetChanged();
        updateEmptyState(songs.isEmpty());
    }

    // -------------------------------------------------------------------------
    // Ads empty state
    // -------------------------------------------------------------------------

    private void updateEmptyState(boolean isEmpty) {
        // When the list is empty, the text is shown, the image is hidden and the ad container is
        // shown and filled. When it has songs, all three are hidden.
        if (isEmpty) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            showEmptyAd();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /**
     * An ad is attached only if a cached banner exists, ads are allowed, the list is still empty
     * and the fragment is visible to the user. Any exception is printed and swallowed, so a failed
     * ad never breaks the dialog.
     */
    public void showEmptyAd() {
        try {
            if (NativeAdCache.bottomBanner != null
                    && AdsManager.canShowAds(getContext())
                    && songs.isEmpty()
                    && getUserVisibleHint()) {
                AdsManager.attachView(getContext(), llAdsContainerEmptySong, NativeAdCache.bottomBanner);
                if (NativeAdCache.bottomBanner != null
                        && NativeAdCache.bottomBanner.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // PlayerCallbacks
    // -------------------------------------------------------------------------

    @Override public void onServiceConnected() {}
    @Override public void onServiceDisconnected() {}

    /**
     * Metadata, media store, play state, queue and repeat events redraw the whole list; shuffle
     * and service events do nothing.
     */
    @Override public void onPlayingMetaChanged() { notifyAdapterChanged(); }
    @Override public void onMediaStoreChanged() { notifyAdapterChanged(); }
    @Override public void onPlayStateChanged() { notifyAdapterChanged(); }
    @Override public void onShuffleModeChanged() {}
    @Override public void onQueueChanged() { notifyAdapterChanged(); }
    @Override public void onRepeatModeChanged() { notifyAdapterChanged(); }

    private void notifyAdapterChanged() {
        // The adapter is null until onViewCreated, so events that arrive earlier are ignored.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    // -------------------------------------------------------------------------
    // Theme
    // -------------------------------------------------------------------------

    protected void applyTheme(View view) {
        if (view == null) return;
        ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
        // Variant 1 uses the custom background color saved in preferences
        if (theme.variant == 1) {
            // The saved color is used when present; otherwise it falls back to the
            // custom_menu_bg_color resource.
            view.setBackgroundColor(SharedPreference.getInt(
                    context,
                    "com.music.player.simpleCUSTOM_THEME_IMG_DARK_VIBRANT_COLOR",
                    ContextCompat.getColor(context, R.color.custom_menu_bg_color)));
        } else {
            // Other variants use a gradient built from the theme's primary and accent colors.
            this.themeConfig = theme;
            view.setBackground(
                    AppUtil.createGradientDrawable(
                            context,
                            themeConfig.primaryColor,
                            themeConfig.accentColor));
        }
    }
}
