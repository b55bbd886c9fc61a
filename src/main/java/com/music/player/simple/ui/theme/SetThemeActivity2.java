/*
 * Shows a scaled-down preview of the home screen and a horizontal list of themes. Tapping a theme
 * recolors the preview, and the theme is applied to the whole app only when the accept button is
 * pressed. applyThemeColors resolves colors from a theme's style and pushes them into the preview
 * views and the two preview adapters, after which refreshAdapters rebinds their rows. Adding a
 * custom theme runs a chain of results: pick an image, crop it into a temp file, pass that file to
 * CusThemeEffActivity, then reload the custom theme. The temp file path is saved and restored with
 * the instance state so the chain survives recreation.
 */
package com.music.player.simple.ui.theme;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.pservices.PlayMusicService;
import com.music.player.simple.ui.base.BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import events.EventType;
import com.bumptech.glide.Glide;
import com.yalantis.ucrop.model.AspectRatio;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.ui3.AppUtil;
import app.ui3.ScreenMetrics;

public class SetThemeActivity2 extends BaseActivity implements ThemeAdapter2.OnThemeSelectListener {
    /**
     * Bundle key for the crop output path, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String SAVED_PARAM_TEMP_FILE = "SAVED_PARAM_TEMP_FILE";
    @BindView(R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.rv_themes)
    RecyclerView rvThemes;

    @BindView(R.id.fl_preview_root_container)
    ViewGroup rootContainer;

    // toolbar prev
    @BindView(R.id.preview_container)
    View bgContainer;
    @BindView(R.id.preview_img_bg)
    ImageView ivBg;
    @BindView(R.id.rv_theme_prev_tabs)
    RecyclerView rvPrevTabs;

    // song list prev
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

    // player bottom prev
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

    /**
     * Crop output file of the current custom-theme attempt. A crop result is accepted only when
     * its file name matches this file.
     */
    private File tempFile;

    private ThemeAdapter2 themeAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;
    private PrevTabsAdapter prevTabsAdapter;

    /**
     * Builds a fresh Resources.Theme from the given style instead of using the activity's own
     * theme, so any theme can be previewed without changing the screen itself. Values from
     * resolveThemeAttrResourceIdFromTheme go through ContextCompat.getColor, so those attributes
     * are read as color resource ids, while values from resolveThemeAttrData are used directly as
     * color ints. The adapters only store their colors here, so the caller must rebind them, as
     * refreshAdapters does, unless the adapter is attached afterwards.
     */
    private void applyThemeColors(ThemeConfig theme) {
        Resources.Theme resTheme = getResources().newTheme();
        resTheme.applyStyle(theme.styleResId, true);
        int lineSelectColor = AppUtil.resolveThemeAttrResourceIdFromTheme(resTheme, R.attr.home_tab_select_color);
        lineSelectColor = ContextCompat.getColor(this, lineSelectColor);

        int lineUnselectColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_tab_line_unselect_color);
        int unselectTextColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_tab_unselect_color);
        prevTabsAdapter.setLineSelectColor(lineSelectColor);
        // The selected tab text uses the same color as the selected tab line.
        prevTabsAdapter.setSelectTextColor(lineSelectColor);
        prevTabsAdapter.setLineUnselectColor(lineUnselectColor);
        prevTabsAdapter.setUnselectTextColor(unselectTextColor);

        int primaryTextColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_text_main_color);
        int subTextColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_text_second_color);
        int buttonColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_button_color);
        int accentColor = AppUtil.resolveThemeAttrResourceIdFromTheme(resTheme, R.attr.home_accent_color);
        accentColor = ContextCompat.getColor(this, accentColor);

        previewSongAdapter.setTitleColor(primaryTextColor);
        previewSongAdapter.setArtistColor(subTextColor);
        previewSongAdapter.setHighlightColor(accentColor);
        previewSongAdapter.setMoreIconColor(buttonColor);


        int toolbarBgColor = AppUtil.resolveThemeAttrResourceIdFromTheme(resTheme, R.attr.toolbar_bg_color);
        toolbarBgColor = ContextCompat.getColor(this, toolbarBgColor);
        // The tab strip stands in for the preview toolbar, so it takes the toolbar background
        // color.
        rvPrevTabs.setBackgroundColor(toolbarBgColor);

        int playerMusicBackground = AppUtil.resolveThemeAttrData(resTheme, R.attr.home_bottom_player_bg_color);
        bgPlayer.setBackgroundColor(playerMusicBackground);

        // variant 1 uses an image background, the others a gradient
        if (theme.variant == 1) {
            // For variant 1 the image goes into ivBg and the container is made transparent so the
            // image shows through. The other variants draw a gradient between the theme's primary
            // and accent colors on the container.
            AppUtil.loadFileImageWithSignature(this, theme.displayName, R.color.white, ivBg);
            bgContainer.setBackgroundResource(R.color.transparent);
        } else {
            Drawable drawable = AppUtil.createGradientDrawable(this, theme.primaryColor, theme.accentColor);
            bgContainer.setBackground(drawable);
        }

        // search button
        icSearch.setColorFilter(buttonColor);
        icShuffle.setColorFilter(buttonColor);
        icSort.setColorFilter(buttonColor);

        // text search
        tvSearch.setTextColor(subTextColor);

        // bottom player
        tvPlayerArtist.setTextColor(subTextColor);
        tvPlayerTitle.setTextColor(primaryTextColor);
        tvPlayerList.setTextColor(accentColor);

        icPlayerPre.setColorFilter(accentColor);
        icPlayerPlay.setColorFilter(accentColor);
        icPlayerNext.setColorFilter(accentColor);
        icPlayerList.setColorFilter(accentColor);
        progress.setBackgroundColor(accentColor);

        ivPlayerWave.setColorFilter(accentColor);

        int progressColor = AppUtil.resolveThemeAttrData(resTheme, R.attr.bottom_progress_bg_color);
        bgProgress.setBackgroundColor(progressColor);
    }

    /**
     * Rebinds every row of the three adapters so that colors stored by applyThemeColors reach rows
     * that are already on screen.
     */
    private void refreshAdapters() {
        prevTabsAdapter.notifyDataSetChanged();
        previewSongAdapter.notifyDataSetChanged();
        themeAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here. Both preview adapters must exist before applyThemeColors calls their
     * setters, and they are attached to their lists only after it, so their first binding already
     * uses the current theme's colors.
     */
    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // theme list
        themeAdapter = new ThemeAdapter2(this, ThemeManager.getInstance().getSelectableThemes(), this);
        rvThemes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvThemes.setAdapter(themeAdapter);

        // prev tab
        prevTabsAdapter = new PrevTabsAdapter(this);
        rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // song preview
        List<Song> previewList = new ArrayList<>(5);
        previewList.add(new Song(0,
                getString(R.string.song) + " 1",
                0,
                0,
                300000,
                "",
                0,
                2131230933L,
                "",
                0,
                getString(R.string.artist) + " 1"
        ));
        previewList.add(new Song(0,
                getString(R.string.song) + " 2",
                0,
                0,
                300000,
                "",
                0,
                2131230934L,
                "",
                0,
                getString(R.string.artist) + " 2"
        ));
        previewList.add(new Song(0,
                getString(R.string.song) + " 3",
                0,
                0,
                300000,
                "",
                0,
                2131230935L,
                "",
                0,
                getString(R.string.artist) + " 3"
        ));

        previewList.add(new Song(0,
                getString(R.string.song) + " 4",
                0,
                0,
                300000,
                "",
                0,
                2131230936L,
                "",
                0,
                getString(R.string.artist) + " 4"
        ));

        previewList.add(new Song(0,
                getString(R.string.song) + " 5",
                0,
                0,
                300000,
                "",
                0,
                2131230937L,
                "",
                0,
                getString(R.string.artist) + " 5"
        ));

        previewSongAdapter = new ThemePreviewSongAdapter(this, previewList);
        rvPrevListSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The mini player shows the second sample song.
        tvPlayerTitle.setText(getString(R.string.song) + " 2");
        tvPlayerArtist.setText(getString(R.string.artist) + " 2");
        Glide.with(this).load(R.raw.playing_icon).into(ivPlayerWave);


        ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
        applyThemeColors(config);

        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);

        int statusBarColor = config.statusBarColor;
        // The status bar follows the applied theme only. Previewing another theme from the list
        // does not change it.
        setStatusBarColor(statusBarColor);

        // Shrinks the preview to 62 percent of the screen in each direction using integer
        // division. For example, a 1080 by 2340 screen gives 669 by 1450. The layout params are
        // changed in place during onCreate, before the first layout pass reads them.
        ViewGroup.LayoutParams layoutParams = rootContainer.getLayoutParams();
        layoutParams.height = ScreenMetrics.getScreenHeight(this) * 62 / 100;
        layoutParams.width = ScreenMetrics.getScreenWidth(this) * 62 / 100;
    }


    @Override
    public void onAddCustomClicked() {
        pickImage();
    }

    /**
     * On Android 13 without image permission, asks for READ_MEDIA_IMAGES under request code 6688
     * and stops there, and onRequestPermissionsResult opens the picker once access is granted.
     * Otherwise the picker opens directly with request code 2001.
     */
    public void pickImage() {
        if (AppUtil.isAndroid13WithoutImagePermission(this)) {
            String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES};
            requestPermissions(permissions, 6688);
            return;
        }
        AppUtil.pickImage(this, 2001);
    }

    /**
     * Applies a theme app-wide. It persists the theme through ThemeManager, tells the playback
     * service if one is running, and posts CHANGE_THEME on EventBus for other listeners.
     * Reselecting the current theme is skipped, except for id -1, which is always applied again so
     * that a reloaded theme keeping that id still propagates.
     */
    public void selectTheme(ThemeConfig theme) {
        ThemeConfig currentTheme = ThemeManager.getInstance().getCurrentTheme();
        int selectThemeId = theme.themeId;
        if (currentTheme.themeId == selectThemeId && selectThemeId != -1) return;
        ThemeManager.getInstance().setSelectedTheme(theme, this);
        PlayMusicService playMusicService = MusicPlayer.service;
        if (playMusicService != null) {
            playMusicService.notifyChange("com.music.player.simple.themechanged");
        }

        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        // The previewed choice becomes the app theme only here. Tapping themes in the list just
        // previews them.
        selectTheme(themeAdapter.getSelectedTheme());
        finish();
    }

    @Override
    public void onThemeSelected(ThemeConfig config) {
        applyThemeColors(config);
        refreshAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 2001: image picked, 69: image cropped, 2002: custom theme effect done
        if (requestCode == 2001) {
            // A pick that is not OK falls out of the whole chain and the method ends without
            // calling super.
            if (resultCode == RESULT_OK) {
                try {
                    // If the result intent is null, this line throws inside the try, which leads
                    // to the failure toast.
                    final Uri inputProfileImageUri = data.getData();
                    if (inputProfileImageUri == null) return;

                    // The crop writes to a fixed temp path. Its File is remembered so the crop
                    // result can be checked against it later.
                    File outputTempFile = new File(AppUtil.getCustomThemeTempPath());
                    this.tempFile = outputTempFile;
                    Uri outputProfileImageUri = Uri.fromFile(outputTempFile);

                    UCrop.Options options = new UCrop.Options();

                    // Configure options
                    options.setAspectRatioOptions(3,
                            new AspectRatio("2:5", 2, 5),
                            new AspectRatio("1:2", 1, 2),
                            new AspectRatio("9:16", 9, 16),
                            new AspectRatio("Device", ScreenMetrics.getScreenWidth(this), ScreenMetrics.getScreenHeight(this)),
                            new AspectRatio("2:3", 2, 3),
                            new AspectRatio("5:6", 5, 6),
                            new AspectRatio("1:1", 1, 1));

                    UCrop uCrop = UCrop.of(inputProfileImageUri, outputProfileImageUri);
                    uCrop.withOptions(options);
                    // The crop activity reports back to this activity, and its result arrives in
                    // the request code 69 branch below.
                    uCrop.start(this);
                } catch (Exception ex) {
                    Log.d("music player", "process result select image err: " + ex.getMessage(), ex);
                    AppUtil.showToastResId(this, R.string.iap_system_fail);
                }
                return;
            }
        } else if (requestCode == 69) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                Uri imageUri = UCrop.getOutput(data);

                if (imageUri != null) {
                    // Continues only when the returned file is the remembered temp file and it
                    // exists. Otherwise, with RESULT_OK, nothing further happens.
                    if (tempFile != null && tempFile.getName().equals(imageUri.getLastPathSegment()) && tempFile.exists()) {
                        Intent intent = new Intent(this, CusThemeEffActivity.class);
                        intent.putExtra("INPUT_FILE", tempFile.getAbsolutePath());

                        // The effect screen receives the cropped file's path and reports back
                        // under request code 2002.
                        startActivityForResult(intent, 2002);
                        return;
                    }
                }
            }

            // crop error
            if (resultCode == 96) {
                AppUtil.showToastResId(this, R.string.iap_system_fail);
            }
        } else if (requestCode == 2002) {
            if (resultCode == RESULT_OK) {
                // Rebuilds the custom theme from its new image and refills the list, then previews
                // the theme the adapter now has selected.
                ThemeManager.getInstance().reloadCustomTheme();
                themeAdapter.updateThemes(ThemeManager.getInstance().getSelectableThemes(), 0);
                applyThemeColors(themeAdapter.getSelectedTheme());
                refreshAdapters();
                // If the applied theme has id -1, it is applied again so the rest of the app picks
                // up the rebuilt theme. This works because selectTheme never skips id -1.
                if (ThemeManager.getInstance().getCurrentTheme().themeId == -1) {
                    selectTheme(themeAdapter.getSelectedTheme());
                }
            } else if (resultCode == 1000) {
                // choose another image
                pickImage();
            }
        } else {
            // Request codes not handled here are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound after setContentView and before setupViews, which reads the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_theme2);
        ButterKnife.bind(this);
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 6688) {
            // An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtil.pickImage(this, 2001);
            } else {
                AppUtil.showToastResId(this, R.string.message_permission_denied);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the temp file so that a crop result arriving after recreation still matches it.
        String tempFilePath = savedInstanceState.getString(SAVED_PARAM_TEMP_FILE);
        if (tempFilePath != null) {
            tempFile = new File(tempFilePath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved. A null tempFile leaves the key absent, and the restore side
        // checks for null.
        if (tempFile != null) {
            outState.putString(SAVED_PARAM_TEMP_FILE, tempFile.getAbsolutePath());
        }
    }
}
