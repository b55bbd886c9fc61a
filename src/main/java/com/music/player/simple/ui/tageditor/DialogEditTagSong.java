/*
 * Song tag editor built by newInstance from a Song. It fills editable fields from the song and its
 * lyrics, and on OK it compares them with the originals. Unchanged input only dismisses the
 * dialog. Changed input becomes a FieldKey map that is either parked as a pending action while
 * write permission is requested, or written through the base writeTags. The callback then posts
 * EDIT_TAG_SUCCESS or shows an error. The song survives recreation through the saved-state bundle
 * and is restored in getLayoutResId before the views are bound.
 */
package com.music.player.simple.ui.tageditor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;
import com.music.player.simple.R;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.ui.base.BaseActivity;

import app.ui3.AppUtil;
import app.menu.SongTask;
import org.greenrobot.eventbus.EventBus;
import events.AppEvent;
import events.EventType;
import fileutils.FileCheckUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

public class DialogEditTagSong extends BaseTagEditorDialog {



    @BindView(R.id.title1)
    EditText songTitle;

    @BindView(R.id.title2)
    EditText albumTitle;

    @BindView(R.id.artist)
    EditText artist;

    @BindView(R.id.genre)
    EditText genre;

    @BindView(R.id.year)
    EditText year;

    @BindView(R.id.image_text)
    EditText trackNumber;

    @BindView(R.id.lyrics)
    EditText lyrics;

    @BindView(R.id.llAdContainer)
    LinearLayout llBannerBottom;
    /**
     * adView is not bound by this class, so each lifecycle call on it is guarded by a null check.
     */
    AdView adView;

    /**
     * Holds the lyrics as shown when the dialog opened. saveTags compares the field with this
     * value to decide whether the lyrics changed.
     */
    private String cachedLyrics;
    private Song song;


    private void populateFields() {
        songTitle.setText(song.getTitle());
        // The cursor is placed at the end of each prefilled text: a 5-character title gives
        // setSelection(5).
        setCursorToPosition(songTitle, song.getTitle().length());
        albumTitle.setText(song.getAlbumName());
        setCursorToPosition(albumTitle, song.getAlbumName().length());
        artist.setText(song.getArtistName());
        setCursorToPosition(artist, song.getArtistName().length());
        String genreName = song.getGenreName();
        genre.setText(genreName);
        // The genre may be null or empty, so the cursor is moved only when there is text.
        if (!TextUtils.isEmpty(genreName)) {
            setCursorToPosition(genre, genreName.length());
        }
        // The year and track number are shown as decimal strings, so a year of 0 appears as "0".
        year.setText(String.valueOf(song.getYear()));
        setCursorToPosition(year, String.valueOf(song.getYear()).length());

        trackNumber.setText(String.valueOf(song.getTrackNumber()));
        setCursorToPosition(trackNumber, String.valueOf(song.getTrackNumber()).length());

        lyrics.setText(getLyrics());

    }

    /**
     * null and "" count as equal, so isSameText(null, "") is true.
     */
    private boolean isSameText(String text1, String text2) {
        if (text1 == null) {
            text1 = "";
        }
        if (text2 == null) {
            text2 = "";
        }
        return text1.equals(text2);
    }

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        // The song is set directly on the field rather than through arguments. After recreation it
        // comes back only through onSaveInstanceState.
        dialog.song = song;
        return dialog;
    }


    /**
     * setSelection throws for a position outside the text. The exception is swallowed, so the
     * cursor just stays where it was.
     */
    private void setCursorToPosition(EditText editText, int position) {
        try {
            editText.setSelection(position);
        } catch (Exception ignored) {

        }
    }

    @Override
    protected String getLyrics() {
        long songId;
        // A null id is looked up as 0.
        if (song.getId() == null) {
            songId = 0;
        } else {
            songId = song.getId();
        }

        // A custom lyric stored by the app takes precedence over the file's LYRICS tag. In both
        // cases the result is cached for change detection.
        if (AppUtil.hasCustomLyric(songId)) {
            cachedLyrics = AppUtil.readCustomLyric(songId);
            return cachedLyrics;
        } else {
            cachedLyrics = super.getLyrics();
            return cachedLyrics;
        }
    }

    @Override
    protected List getFilePaths() {
        // The list holds at most one path. A null song gives an empty list, and the base
        // onCreateDialog then builds no dialog.
        List<String> songFilePath = new ArrayList<>(1);
        if (song != null) {
            songFilePath.add(song.data);
        }
        return songFilePath;
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        saveTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // Wrap the dialog to its content and center it
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current attributes are copied so only width, height and gravity change.
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is read back in getLayoutResId.
        if (song != null) {
            outState.putParcelable(SAVED_PARAM_SONG, song);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {

        populateFields();
    }

    @Override
    protected int getLayoutResId(Bundle savedInstanceState) {
        // This runs before binding and populateFields, so the restored song is in place when the
        // fields are filled.
        if (savedInstanceState != null) {
            Song song1 = savedInstanceState.getParcelable(SAVED_PARAM_SONG);
            if (song1 != null) {
                song = song1;
            }
        }
        return R.layout.dialog_change_tab_song;
    }

    protected void saveTags() {
        String songTitleString = songTitle.getText().toString();
        String albumTitleString = albumTitle.getText().toString();
        String artistName = artist.getText().toString();
        String genreString = genre.getText().toString();
        String yearString = year.getText().toString();
        String trackNumberString = trackNumber.getText().toString();
        String lyricsString = lyrics.getText().toString();

        String oldGenreName = song.getGenreName();
        // A title of only whitespace is rejected: "   " trims to length 0, a toast is shown, and
        // the dialog stays open.
        if (TextUtils.isEmpty(songTitleString) || songTitleString.trim().length() == 0) {
            AppUtil.showToastResId(getActivity(), R.string.msg_song_title_empty);
            return;
        }

        // The lyrics are compared untrimmed against what was shown on opening.
        boolean isLyricsModify = !isSameText(cachedLyrics, lyricsString);
        // Raw field text is compared with the song's values, so "Song " against "Song" counts as a
        // change and is then saved trimmed as "Song". Only the genre comparison treats null as
        // empty.
        if (song.getTitle().equals(songTitleString) && song.getAlbumName().equals(albumTitleString) && song.getArtistName().equals(artistName)
                && String.valueOf(song.getYear()).equals(yearString) && String.valueOf(song.getTrackNumber()).equals(trackNumberString)
                && isSameText(oldGenreName, genreString) && !isLyricsModify) {
            dismiss();
            return;
        }

        // Every value is trimmed except MEDIA, which carries the song's data path unchanged.
        Map<FieldKey, String> editTags = new EnumMap<>(FieldKey.class);
        editTags.put(FieldKey.TITLE, songTitleString.trim());
        editTags.put(FieldKey.ALBUM, albumTitleString.trim());
        editTags.put(FieldKey.ARTIST, artistName.trim());
        editTags.put(FieldKey.GENRE, genreString.trim());
        editTags.put(FieldKey.YEAR, yearString.trim());
        editTags.put(FieldKey.TRACK, trackNumberString.trim());
        editTags.put(FieldKey.LYRICS, lyricsString.trim());
        editTags.put(FieldKey.MEDIA, song.getData());

        // When writing needs permission, the edit is stored on the activity as a pending SongTask,
        // permission is requested, and the dialog closes without writing.
        if (FileCheckUtils.needWritePermission(getActivity(), song)) {
            SongTask pendingAction = new SongTask(SongTask.SongAction.EDITAG, song, editTags, isLyricsModify);
            ((BaseActivity) getActivity()).setPendingAction(pendingAction);
            FileCheckUtils.requestWritePermission(getActivity());
            dismiss();
            return;
        }


        // No artwork is passed. The lyrics flag tells the task whether the lyrics were edited.
        writeTags(song, editTags, null, isLyricsModify, new TagSaveCallback() {

            private void showMessage(String message) {
                AppUtil.showShortToast(getActivity(), message);
            }

            @Override
            public void onTagSaved() {
                // The event is posted even if the fragment is already detached. The toast and
                // dismiss happen only while a context is available.
                EventBus.getDefault().post(new AppEvent(EventType.EDIT_TAG_SUCCESS));
                if (getContext() != null) {
                    AppUtil.showToastResId(getActivity(), R.string.edit_tag_success);
                    dismiss();
                }
            }

            @Override
            public void onTagSaveFailed() {
                if (getContext() != null) {
                    // The message is built while the dialog is still attached, and the toast is
                    // posted to the main looper so showing it works even if the callback runs on
                    // another thread.
                    String message = getString(R.string.edit_tag_fail) + " " + getString(R.string.msg_not_support_edit_audio_file);
                    new Handler(Looper.getMainLooper()).post(() -> showMessage(message));
                    dismiss();
                }
            }
        });


    }
}
