/*
 * Lets the user replace or reset the custom cover of one song, album, artist, playlist or genre,
 * defaulting to the player's current song. An intent type code chooses the item, and most helpers
 * switch on that code. Choices are only staged in pendingAction2 and previewed. Picking a phone
 * photo goes through a permission check, the picker and a square crop into tempFile, while revert
 * previews the item's own artwork. Only onSave writes to CustomCoverStore, updates the song's
 * cphoto flag where relevant, posts a cover-changed event and closes. Staged state survives
 * recreation through the saved bundle.
 */
package com.music.player.simple.ui.player;

import static app.ui3.AppUtil.getTempCoverPath;
import static app.ui3.AppUtil.isAndroid13WithoutImagePermission;
import static app.ui3.AppUtil.loadFileImageWithSignature;
import static app.ui3.AppUtil.loadImage;
import static app.ui3.AppUtil.loadImageModel;
import static app.ui3.AppUtil.pickImage;
import static app.ui3.AppUtil.showToastResId;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.music.player.simple.R;
import com.music.player.simple.data.models.Album;
import com.music.player.simple.data.models.Artist;
import com.music.player.simple.data.models.Genre;
import com.music.player.simple.data.models.Playlist;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;
import com.music.player.simple.ui.base.BaseActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import data.DataManager;
import org.greenrobot.eventbus.EventBus;
import v3.CustomCoverStore;
import events.AppEvent;
import events.EventType;

public class EditCoverActivity extends BaseActivity {

    /**
     * Only the item field matching paramType is filled by parseIntent; the others stay null.
     */
    private Song song = null;
    /**
     * Fallback for songs and genres. It is set in onCreate before any loading reads it.
     */
    private int defaultCoverRes;
    /**
     * Holds one of the TO_ constants. Any value not matched falls into the default branches, which
     * treat the item as a song.
     */
    private int paramType;
    private Album album;
    private Artist artist;
    private Playlist playlist;
    private Genre genre;
    private Context context;
    /**
     * Assigned when a picked image is sent to the cropper, and restored from the saved bundle
     * after recreation.
     */
    private File tempFile; // temp file for cropped image
    /**
     * -1 means nothing is staged, so onSave just closes.
     */
    private int pendingAction2 = -1; // 0 - revert default, 1: edit image

    @BindView(R.id.tv_heading)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.tv_hint_download)
    TextView tv_hint_download;
    @BindView(R.id.tv_revert_default)
    TextView tv_revert_default;
    @BindView(R.id.tv_use_phone_photo)
    TextView tv_use_phone_photo;
    @BindView(R.id.iv_item_song_avatar)
    ImageView ivItemSongAvatar;
    @BindView(R.id.container)
    View container;

    /**
     * Deletes the stored custom cover of the edited item and returns the store's result, which
     * onSave uses to decide whether a removal happened.
     */
    private boolean hasCoverSource() {
        switch (paramType) {
            case TO_ALBUM:
                return CustomCoverStore.removeAlbumCover(this, album);
            case TO_ARTIST:
                return CustomCoverStore.removeArtistCover(this, artist);
            case TO_PLAYLIST:
                return CustomCoverStore.removePlaylistCover(this, playlist);
            case TO_GENRE:
                return CustomCoverStore.removeGenreCover(this, genre);
            default:
                return CustomCoverStore.removeSongCover(this, song);
        }
    }

    /**
     * Returns false when the item to edit is missing or invalid; onCreate then shows a toast and
     * finishes. State is restored before the switch, so a song read from the intent replaces a
     * restored one, while the default type keeps the restored song.
     */
    private boolean parseIntent(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i == null) {
            // With no intent, only the default branch can run, and it never touches i.
            paramType = TO_MAIN;
        } else {
            paramType = i.getIntExtra(INTENT_PARAM_TYPE, TO_MAIN);
        }

        // Restore state
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        switch (paramType) {
            case TO_SONG:
                song = i.getParcelableExtra(INTENT_PARAM_OBJECT);
                // A song needs a non-null, non-negative id, so an id of -1 rejects the screen.
                if (song == null || song.getId() == null || song.getId() < 0) {
                    return false;
                }
                break;
            case TO_PLAYLIST:
                playlist = i.getParcelableExtra(INTENT_PARAM_OBJECT);
                if (playlist == null) {
                    return false;
                }
                break;
            case TO_ARTIST:
                artist = i.getParcelableExtra(INTENT_PARAM_OBJECT);
                if (artist == null) {
                    return false;
                }
                break;
            case TO_GENRE:
                genre = i.getParcelableExtra(INTENT_PARAM_OBJECT);
                if (genre == null) {
                    return false;
                }
                break;
            case TO_ALBUM:
                album = i.getParcelableExtra(INTENT_PARAM_OBJECT);
                if (album == null) {
                    return false;
                }
                break;

            // current song of the player
            default:
                // After recreation, the song restored from the bundle is kept instead of asking
                // the player again, so the screen keeps editing the song it started with.
                if (savedInstanceState == null) {
                    song = MusicPlayer.getCurrentSong();
                }
                if (song == null || song.getId() == null || song.getId() < 0) {
                    return false;
                }
        }

        return true;
    }

    /**
     * Placeholder used under a cropped preview. Albums, artists and playlists use the same fixed
     * values as loadCoverImage, while songs and genres share defaultCoverRes.
     */
    private int getDefaultCoverRes() {
        switch (paramType) {
            case TO_ALBUM:
                return 2131231059;
            case TO_ARTIST:
                return 2131231061;
            case TO_PLAYLIST:
                return 2131231063;
            default:
                return defaultCoverRes;
        }
    }

    /**
     * Builds the image-search text, and an empty result hides the search hints in setupViews.
     * Album and artist names that are null, blank or "<unknown>" give "", and playlists and genres
     * always give "". A song "Intro" by artist "Band" gives "Intro Band".
     */
    private String getSearchKeyword() {
        switch (paramType) {
            case TO_ALBUM:
                String albumName = album.getAlbumName();
                if (albumName != null && !albumName.trim().isEmpty() && !albumName.equals("<unknown>")) {
                    return albumName;
                } else {
                    return "";
                }
            case TO_ARTIST:
                String artistName = artist.getArtistName();
                if (artistName != null && !artistName.trim().isEmpty() && !artistName.equals("<unknown>")) {
                    return artistName;
                } else {
                    return "";
                }
            case TO_PLAYLIST:
            case TO_GENRE:
                return "";
            default:
                String songArtistName = song.artistName;
                if (songArtistName != null && !"<unknown>".equals(songArtistName))
                    return song.getTitle() + " " + song.artistName;
        }

        // Reached only from the song branch when the artist is null or "<unknown>", so only the
        // title is used.
        return song.getTitle();
    }

    /**
     * Name appended to the heading after the change-cover label.
     */
    private String getDisplayName() {
        switch (paramType) {
            case TO_ALBUM:
                return album.getAlbumName();
            case TO_ARTIST:
                return artist.getArtistName();
            case TO_PLAYLIST:
                return playlist.getShowedPlaylistName();
            case TO_GENRE:
                return genre.getGenreName();
            default:
                return song.getTitle();
        }
    }

    /**
     * Picks the preview for the staged action, so a recreated screen shows what was staged rather
     * than the saved cover. If an edit is staged but the tempFile reference is gone, the stage
     * resets to -1 and the saved cover is shown.
     */
    private void loadCover() {
        if (pendingAction2 == -1) {
            loadCoverImage();
        } else if (pendingAction2 == 0) {
            loadDefaultCover();
        } else if (tempFile != null) {
            loadFileImageWithSignature(context, tempFile.getAbsolutePath(), getDefaultCoverRes(), ivItemSongAvatar);
        } else {
            pendingAction2 = -1;
            loadCoverImage();
        }
    }

    /**
     * Shows the cover as currently saved: the custom file from CustomCoverStore if there is one,
     * otherwise the item's own artwork, with the type's fallback as the placeholder.
     */
    private void loadCoverImage() {
        String suitablePath;
        String coverPath;
        switch (paramType) {
            case TO_ALBUM:
                suitablePath = CustomCoverStore.getAlbumCoverPath(this, album);
                if (suitablePath != null) {
                    loadFileImageWithSignature(context, suitablePath, 2131231059, ivItemSongAvatar);
                } else {
                    loadImageModel(context, album.getAlbumArtUri(), 2131231059, ivItemSongAvatar);
                }
                break;
            case TO_ARTIST:
                suitablePath = CustomCoverStore.getArtistCoverPath(this, artist);
                if (suitablePath != null) {
                    loadFileImageWithSignature(context, suitablePath, 2131231061, ivItemSongAvatar);
                } else {
                    loadImageModel(context, artist.getAlbumArtUri(), 2131231061, ivItemSongAvatar);
                }
                break;

            case TO_PLAYLIST:
                suitablePath = CustomCoverStore.getPlaylistCoverPath(this, playlist);
                if (suitablePath != null) {
                    loadFileImageWithSignature(context, suitablePath, 2131231063, ivItemSongAvatar);
                } else {
                    // A playlist without a custom cover borrows one of its songs, fetched from the
                    // database once and cached on the playlist object. That song's custom cover
                    // wins over the image loaded from its data.
                    if (playlist.getSongAvatar() == null) {
                        playlist.setSongAvatar(DataManager.getInstance().getDbHelper().getAnySongOfPlaylist(playlist.getId()));
                    }
                    if (playlist.getSongAvatar() != null) {
                        coverPath = CustomCoverStore.getSongCoverPath(context, playlist.getSongAvatar());
                        if (coverPath != null) {
                            loadFileImageWithSignature(context, coverPath, 2131231063, ivItemSongAvatar);
                        } else {
                            loadImage(context, playlist.getSongAvatar().data, 2131231063, ivItemSongAvatar);
                        }
                    } else {
                        // The playlist yielded no song, so only the fixed fallback is shown.
                        ivItemSongAvatar.setImageResource(2131231063);
                    }
                }
                break;

            case TO_GENRE:
                suitablePath = CustomCoverStore.getGenreCoverPath(this, genre);
                if (suitablePath != null) {
                    loadFileImageWithSignature(context, suitablePath, defaultCoverRes, ivItemSongAvatar);
                } else {
                    loadImageModel(context, genre.getAlbumArtUri(), defaultCoverRes, ivItemSongAvatar);
                }
                break;
            default:
                suitablePath = CustomCoverStore.getSongCoverPath(this, song);
                if (suitablePath != null) {
                    loadFileImageWithSignature(context, suitablePath, defaultCoverRes, ivItemSongAvatar);
                } else {
                    loadImage(context, song.getData(), defaultCoverRes, ivItemSongAvatar);
                }
        }
    }

    /**
     * Posts on the default EventBus which item's cover changed. Albums, artists and genres are
     * identified by name, playlists by id, and songs get a bare event.
     */
    private void postCoverChanged() {
        AppEvent eventBus = null;
        switch (paramType) {
            case TO_ALBUM:
                eventBus = new AppEvent(EventType.COVER_ALBUM_CHANGED);
                eventBus.setAlbumName(album.getAlbumName());
                break;
            case TO_PLAYLIST:
                eventBus = new AppEvent(EventType.COVER_PLAYLIST_CHANGED);
                // A playlist with a null id is reported as -100.
                eventBus.setPlaylistId(playlist.getId() == null ? -100L : playlist.getId());
                break;
            case TO_ARTIST:
                eventBus = new AppEvent(EventType.COVER_ARTIST_CHANGED);
                eventBus.setName(artist.getArtistName());
                break;
            case TO_GENRE:
                eventBus = new AppEvent(EventType.COVER_GENRE_CHANGED);
                eventBus.setName(genre.getGenreName());
                break;
            default:
                eventBus = new AppEvent(EventType.COVER_IMAGE_CHANGED);
        }
        EventBus.getDefault().post(eventBus);
    }

    /**
     * Reads the keys written by onSaveInstanceState. The song and temp path are absent when they
     * were null at save time, so those fields stay null.
     */
    private void restoreState(Bundle savedInstanceState) {
        pendingAction2 = savedInstanceState.getInt(SAVED_PARAM_ACTION);
        String tempFilePath = savedInstanceState.getString(SAVED_PARAM_TEMP_FILE);
        if (tempFilePath != null) {
            tempFile = new File(tempFilePath);
        }
        song = savedInstanceState.getParcelable(SAVED_PARAM_SONG);
    }

    /**
     * Previews the artwork the item shows without a custom cover, skipping CustomCoverStore for
     * the item itself. A playlist's borrowed song still uses its own custom cover.
     */
    private void loadDefaultCover() {
        switch (paramType) {
            case TO_ALBUM:
                loadImageModel(context, album.getAlbumArtUri(), 2131231059, ivItemSongAvatar);
                break;
            case TO_ARTIST:
                loadImageModel(context, artist.getAlbumArtUri(), 2131231061, ivItemSongAvatar);
                break;
            case TO_PLAYLIST:
                if (playlist.getSongAvatar() == null) {
                    playlist.setSongAvatar(DataManager.getInstance().getDbHelper().getAnySongOfPlaylist(playlist.getId()));
                }
                if (playlist.getSongAvatar() != null) {
                    String coverPath = CustomCoverStore.getSongCoverPath(context, playlist.getSongAvatar());
                    if (coverPath != null) {
                        loadFileImageWithSignature(context, coverPath, 2131231063, ivItemSongAvatar);
                    } else {
                        loadImage(context, playlist.getSongAvatar().getData(), 2131231063, ivItemSongAvatar);
                    }
                } else {
                    ivItemSongAvatar.setImageResource(2131231063);
                }
                break;
            case TO_GENRE:
                loadImageModel(context, genre.getAlbumArtUri(), defaultCoverRes, ivItemSongAvatar);
                break;
            default:
                loadImage(context, song.getData(), defaultCoverRes, ivItemSongAvatar);
        }
    }

    /**
     * Stores tempFile as the item's custom cover. onSave calls it only when pendingAction2 is 1,
     * and that value is set only after a crop produced an existing tempFile.
     */
    private boolean exportCoverFile() {
        switch (paramType) {
            case TO_ALBUM:
                return CustomCoverStore.setAlbumCover(this, album, tempFile);
            case TO_ARTIST:
                return CustomCoverStore.setArtistCover(this, artist, tempFile);
            case TO_PLAYLIST:
                return CustomCoverStore.setPlaylistCover(this, playlist, tempFile);

            case TO_GENRE:
                return CustomCoverStore.setGenreCover(this, genre, tempFile);
            default:
                // A missing song reports failure, so onSave posts nothing.
                if (song == null)
                    return false;
                return CustomCoverStore.setSongCover(this, song, tempFile);
        }
    }

    /**
     * Each launcher passes a type code and the item as a parcelable under the keys that
     * parseIntent reads back.
     */
    public static void launchAlbumEditor(Context context, Album album) {
        Intent i = new Intent(context, EditCoverActivity.class);
        i.putExtra(INTENT_PARAM_TYPE, TO_ALBUM);
        i.putExtra(INTENT_PARAM_OBJECT, album);
        context.startActivity(i);
    }

    public static void launchArtistEditor(Context context, Artist artist) {
        Intent i = new Intent(context, EditCoverActivity.class);
        i.putExtra(INTENT_PARAM_TYPE, TO_ARTIST);
        i.putExtra(INTENT_PARAM_OBJECT, artist);
        context.startActivity(i);
    }

    public static void launchGenreEditor(Context context, Genre genre) {
        Intent i = new Intent(context, EditCoverActivity.class);
        i.putExtra(INTENT_PARAM_TYPE, TO_GENRE);
        i.putExtra(INTENT_PARAM_OBJECT, genre);
        context.startActivity(i);
    }

    public static void launchPlaylistEditor(Context context, Playlist playlist) {
        Intent i = new Intent(context, EditCoverActivity.class);
        i.putExtra(INTENT_PARAM_TYPE, TO_PLAYLIST);
        i.putExtra(INTENT_PARAM_OBJECT, playlist);
        context.startActivity(i);
    }

    /**
     * TO_SONG edits the given song. The player's current song is used only when the type is
     * TO_MAIN or absent.
     */
    public static void launchSongEditor(Context context, Song song) {
        Intent i = new Intent(context, EditCoverActivity.class);
        i.putExtra(INTENT_PARAM_TYPE, TO_SONG);
        i.putExtra(INTENT_PARAM_OBJECT, song);
        context.startActivity(i);
    }

    /**
     * Changes the song's cphoto flag only when it differs from hasCover. On a change it writes the
     * database, passes the song to MusicPlayer and refreshes the notification. The cover-changed
     * event is posted in either case.
     */
    private void updateCphoto(boolean hasCover) {
        if (song.getCphoto() != hasCover) {
            DataManager.getInstance().getDbHelper().updateCphotoSong(song.getId(), song.getCursorId(), hasCover);
            song.setCphoto(hasCover);
            MusicPlayer.updatePlayingSong(song);
            MusicPlayer.refreshNotification();
        }
        postCoverChanged();
    }

    /**
     * Must run only after parseIntent succeeds, because the heading and the keyword read the
     * edited item.
     */
    private void setupViews() {
        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String name = getDisplayName();
        String msg = getString(R.string.ch_cover_img);
        msg = msg + ": " + name;
        tvTitle.setText(msg);
        tvTitle.requestFocus();
        applyThemeToView(container);

        final String keyword = getSearchKeyword();
        // With no keyword, both the search link and its download hint are hidden.
        if (keyword != null && !keyword.isEmpty()) {
            tv_search_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.google.com/search?tbm=isch&q=" + Uri.encode(keyword);
                    openUrl(url);
                }
            });
        } else {
            tv_search_hint.setVisibility(View.GONE);
            tv_hint_download.setVisibility(View.GONE);
        }

        tv_revert_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stages the reset and previews it; nothing is deleted until save.
                pendingAction2 = 0;
                loadDefaultCover();
            }
        });

        tv_use_phone_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the image permission is still needed, the answer arrives in
                // onRequestPermissionsResult, which then opens the picker.
                if (isAndroid13WithoutImagePermission(EditCoverActivity.this)) {
                    // It is android 13 but dont have permission, need request
                    requestPermissions(new String[]{PERMISSION_READ_PROVIDED_IMAGE}, REQ_CODE_READ_STORAGE_PHOTO);
                } else {
                    pickImage(EditCoverActivity.this, REQ_CODE_PICK_IMAGE);
                }
            }
        });

        // Called last, so the preview reflects any stage restored in parseIntent.
        loadCover();
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Does nothing if no app can open the link.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Handles two steps in order. The picker result starts a 1:1 crop, capped at 512 by 512, into
     * a temp path. The crop result then stages action 1 and previews the file. Any other request
     * goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri input = data.getData();
                    if (input == null) {
                        return;
                    }
                    // tempFile is assigned before cropping so the crop result can be matched
                    // against it; the path comes from getTempCoverPath given song.
                    final Uri destination = Uri.fromFile(tempFile = new File(getTempCoverPath(song)));
                    UCrop uCrop = UCrop.of(input, destination);
                    uCrop.withAspectRatio(1, 1);
                    uCrop.withMaxResultSize(512, 512);
                    uCrop.start(this);
                } catch (Exception e) {
                    Log.d(TAG, "process result select image err: " + e.getMessage(), e);
                    showToastResId(this, R.string.iap_system_fail);
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK && data != null) {
                Uri output = UCrop.getOutput(data);
                // The crop is accepted only if its output has the same file name as tempFile and
                // that file exists.
                if (output != null && tempFile != null && tempFile.getName().equals(output.getLastPathSegment())) {
                    if (tempFile.exists()) {
                        pendingAction2 = 1;
                        loadFileImageWithSignature(context, tempFile.getAbsolutePath(), getDefaultCoverRes(), ivItemSongAvatar);
                    }
                }
            }
            // A cancelled crop is neither OK nor an error, so it keeps the previous stage and
            // preview.
            if (resultCode == UCrop.RESULT_ERROR) {
                showToastResId(this, R.string.iap_system_fail);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cover);
        ButterKnife.bind(this);

        context = this;
        // Must be set before parseIntent and setupViews, which read it for songs and genres.
        defaultCoverRes = 2131231067;

        if (!parseIntent(savedInstanceState)) {
            showToastResId(this, R.string.iap_system_fail);
            finish();
            return;
        }

        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQ_CODE_READ_STORAGE_PHOTO) {
            // Only a grant of the first requested permission opens the picker. An empty result, as
            // when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage(EditCoverActivity.this, REQ_CODE_PICK_IMAGE);
            } else {
                showToastResId(EditCoverActivity.this, R.string.message_permission_denied);
            }
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.tv_save)
    void onSave() {
        switch (pendingAction2) {
            case 0:
                boolean removed = hasCoverSource();

                if (song != null && (paramType == TO_MAIN || paramType == TO_SONG) && song.getCphoto()) {
                    updateCphoto(false);
                } else if (removed) {
                    postCoverChanged();
                }

                break;
            case 1:
                boolean saved = exportCoverFile();
                if (saved) {
                    if (song != null && (paramType == TO_MAIN || paramType == TO_SONG)) {
                        updateCphoto(true);
                    } else {
                        postCoverChanged();
                    }
                }
                break;

            default:
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the song, temp path and stage so restoreState can rebuild the preview after
        // recreation. Albums, artists, playlists and genres come back from the intent instead.
        super.onSaveInstanceState(outState);

        if (song != null) {
            outState.putParcelable(SAVED_PARAM_SONG, song);
        }
        if (tempFile != null) {
            outState.putString(SAVED_PARAM_TEMP_FILE, tempFile.getAbsolutePath());
        }
        outState.putInt(SAVED_PARAM_ACTION, pendingAction2);
    }

    private static final String TAG = "music player";
    private static final String SAVED_PARAM_SONG = "SAVED_PARAM_SONG";
    private static final String SAVED_PARAM_ACTION = "SAVED_PARAM_ACTION";
    private static final String SAVED_PARAM_TEMP_FILE = "SAVED_PARAM_TEMP_FILE";
    public static final String INTENT_PARAM_OBJECT = "INTENT_PARAM_OBJECT";
    public static final String INTENT_PARAM_TYPE = "INTENT_PARAM_TYPE";
    private static final String PERMISSION_READ_PROVIDED_IMAGE = "android.permission.READ_MEDIA_IMAGES";
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult branch on.
     */
    private static final int REQ_CODE_PICK_IMAGE = 1001;
    private static final int REQ_CODE_READ_STORAGE_PHOTO = 3388;
    /**
     * Item type codes stored under INTENT_PARAM_TYPE. TO_MAIN, the default when the extra is
     * absent, means the player's current song.
     */
    public static final int TO_MAIN = 0;
    public static final int TO_SONG = 1;
    public static final int TO_ALBUM = 2;
    public static final int TO_ARTIST = 3;
    public static final int TO_PLAYLIST = 4;
    public static final int TO_GENRE = 5;
}
