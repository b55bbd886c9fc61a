/*
 * Base for tag-editing dialogs that show a subclass layout inside a MaterialDialog and read tags
 * with jaudiotagger. onCreateDialog calls the subclass hooks in a fixed order: getLayoutResId,
 * then inflating and binding the views, then getFilePaths, then initViews. The tag getters read
 * the first stored path, so they work only after getFilePaths has been stored, which covers
 * initViews. writeTags passes the edited values to a TagSaveTask, and the result comes back
 * through TagSaveCallback.
 */
package com.music.player.simple.ui.tageditor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.music.player.simple.data.models.ArtworkInfo;
import com.music.player.simple.data.models.Song;
import com.utility.DebugLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public abstract class BaseTagEditorDialog extends DialogFragment {

    protected static final String SAVED_PARAM_SONG = "SAVED_PARAM_SONG";
    protected Unbinder unbinder;
    /**
     * Stores what getFilePaths returned in onCreateDialog. Every tag getter reads element 0.
     */
    private List filePaths;


    protected abstract int getLayoutResId(Bundle savedInstanceState);

    protected abstract List getFilePaths();

    protected abstract void initViews(Bundle savedInstanceState, View contentView);

    /**
     * A failed read is logged and replaced by an empty AudioFile rather than thrown. The getters'
     * own catch then turns any later failure into null.
     */
    private AudioFile loadAudioFile(String filePath) {
        try {
            return AudioFileIO.read(new File(filePath));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + filePath);
            return new AudioFile();
        }
    }

    /**
     * Each getter reads the file from disk again. An empty path list or any tag error returns null
     * instead of throwing, and getTagOrCreateAndSetDefault supplies a tag when the file has none.
     */
    protected String getAlbumArtist() {
        try {
            return loadAudioFile((String) filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM_ARTIST);
        } catch (Exception ignored) {
        }
        return null;
    }

    protected String getAlbum() {
        try {
            return loadAudioFile((String) filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);
        } catch (Exception ignored) {
        }
        return null;
    }

    protected String getGenre() {
        try {
            return loadAudioFile((String) filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.GENRE);
        } catch (Exception ignored) {
        }
        return null;
    }

    protected String getLyrics() {
        try {
            return loadAudioFile((String) filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved state is passed in first so a subclass can restore its fields before views are
        // bound and filled.
        int layoutId = getLayoutResId(savedInstanceState);

        View contentView = null;
        // A layout id of 0 skips inflating and binding, so contentView and unbinder both stay
        // null.
        if (layoutId != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            unbinder = ButterKnife.bind(this, contentView);
        }

        filePaths = getFilePaths();
        // With no files to edit, no dialog is built.
        if (filePaths.isEmpty()) return null;

        initViews(savedInstanceState, contentView);

        // The false argument shows the content view without wrapping it in a scroll view.
        Dialog dialog = new MaterialDialog.Builder(getActivity()).customView(contentView, false).build();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinder.EMPTY has nothing to release, so only a real binding is unbound.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Objects.requireNonNull(window);
        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the edit fields
        // stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getDialog().getWindow() != null) {
            // The width is 80% of the activity's decor view, so 1080 px gives 1080 * 8 / 10 = 864
            // px. The height wraps the content.
            getDialog().getWindow().setLayout(getActivity().getWindow().getDecorView().getWidth() * 8 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected String getYear() {
        try {
            return loadAudioFile((String) filePaths.get(0)).getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR);
        } catch (Exception ignored) {
        }
        return null;
    }

    protected void writeTags(Song song,
                             Map<FieldKey, String> editTags,
                             ArtworkInfo albumArtwork,
                             boolean updateLyrics,
                             TagSaveCallback callback) {

        // The task gets the song, a fresh result of getFilePaths, the edited tags, the artwork and
        // the lyrics flag, and it reports to the callback once done.
        TagSaveTask saveTask = new TagSaveTask(getActivity(), callback);
        TagSaveTask.TagData data = new TagSaveTask.TagData(song, getFilePaths(), editTags, albumArtwork, updateLyrics);
        saveTask.execute(data);
    }

    public interface TagSaveCallback {
        void onTagSaved();

        void onTagSaveFailed();
    }
}
