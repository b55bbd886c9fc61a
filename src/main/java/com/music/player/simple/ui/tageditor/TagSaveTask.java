/*
 * Runs as a dialog-backed background task. doInBackground passes its first parameter, a TagData,
 * to saveTags. saveTags publishes per-file progress as [index, total] pairs, which
 * updateProgressDialog forwards to updateProgress. saveTags returns that same TagData on success
 * or null after an exception. onPostExecute and onCancelled both route the result through
 * applyResult, which does nothing for null. Failure is signalled from saveTags and success from
 * applyResult.
 */
package com.music.player.simple.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import artwork.ArtworkFiles;

import com.music.player.simple.R;
import com.music.player.simple.data.models.ArtworkInfo;
import com.music.player.simple.data.models.Song;
import com.music.player.simple.pservices.MusicPlayer;

import data.DataManager;

import com.afollestad.materialdialogs.MaterialDialog;

import files.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

import tasks.DialogAsyncTask;

import app.ui3.AppUtil;

/**
 * Saves edited tags to every file in the first TagData while a progress dialog shows; files are
 * only rewritten below Android R. It then updates album art, lyrics, the song repository and the
 * player, and tells the listener.
 */
public class TagSaveTask extends DialogAsyncTask
{

    Context context;
    /**
     * Optional, and every use checks it for null. onTagSaveFailed is called from saveTags during
     * the background work, and onTagSaved from applyResult after the run ends.
     */
    BaseTagEditorDialog.TagSaveCallback listener;

    public TagSaveTask(Context context, BaseTagEditorDialog.TagSaveCallback listener) {
        super(context);

        this.context = context;
        this.listener = listener;
    }

    /**
     * Pushes a saved TagData into the app. Below Android R it also rewrites the MediaStore row,
     * ignoring any exception there, then updates the repository and the queued copies before
     * calling onTagSaved. A null result, or one without file paths, changes nothing and calls no
     * listener.
     */
    private void applyResult(TagData result) {
        if (result != null && result.filePaths != null) {
            final Context context = getContext();

            // Built once and handed to MediaStore, the repository and the queue, so all three
            // receive the same values.
            final Song song = result.toSong();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                try {
                    FileUtils.updateSongInMediaStore(context, song);
                } catch (Exception ignored) {
                }
            }
            DataManager.getInstance().getSongRepository().updateSong(song);
            MusicPlayer.updateSongsInQueue(Arrays.asList(song));

            if (listener != null) {
                listener.onTagSaved();
            }
        }
    }

    @Override
    protected Dialog createDialog(Context context) {
        // Not cancelable, and determinate with an initial maximum of 0; updateProgress sets the
        // real maximum on the first published value.
        return new MaterialDialog.Builder(context)
                .content(R.string.saving_changes)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        final Object[] argv = params;
        // Only the first parameter is used, and it must be a TagData or the cast throws.
        return saveTags((TagSaveTask.TagData) argv[0]);
    }

    @Override
    protected void updateProgressDialog(final Dialog dialog, Object[] values) {
        final Object[] argv = values;
        updateProgress(dialog, (Integer[])argv);
    }

    /**
     * Returns tagData[0], or null if anything outside the per-file and artwork try blocks throws.
     * What happens to album art depends on whether any file reached the artwork step.
     */
    protected TagData saveTags(TagData... tagData) {
        AudioFile audioFile;
        Tag tag;
        Artwork artwork = null;
        File artworkFile = null;
        // These flags are set only when at least one file reached the artwork step. On Android R
        // and above no file is read, so album art is never changed there.
        boolean updateArtwork = false;
        boolean deleteArtwork = false;

        try {
            final TagData taskData = tagData[0];
            // A non-null ArtworkInfo with a null bitmap means delete. With a bitmap, the image is
            // written once to the artwork file here and reused for every file below. If writing
            // fails, artwork stays null and the files keep their old art.
            if (taskData.artwork != null && taskData.artwork.artwork != null) {
                try {
                    artworkFile = ArtworkFiles.getArtworkFile().getCanonicalFile();
                    try (OutputStream out = new FileOutputStream(artworkFile)) {
                        // PNG is lossless, so compress ignores the quality argument 0.
                        taskData.artwork.artwork.compress(Bitmap.CompressFormat.PNG, 0, out);
                    }
                    artwork = ArtworkFactory.createArtworkFromFile(artworkFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                int i = 0;
                for (final String filePath : taskData.filePaths) {

                    // Progress is 1-based and published before each file: with three paths the
                    // values are [1,3], [2,3] and [3,3].
                    publishProgress(new Integer[]{++i, taskData.filePaths.size()});

                    // A file that cannot be read or written is skipped, and the loop continues
                    // with the rest.
                    try {
                        audioFile = AudioFileIO.read(new File(filePath));
                        tag = audioFile.getTagOrCreateAndSetDefault();

                        if (taskData.tagFields != null) {
                            for (Map.Entry<FieldKey, String> entry : taskData.tagFields.entrySet()) {
                                // Each field is set separately, so one rejected value does not
                                // block the others.
                                try {
                                    tag.setField(entry.getKey(), entry.getValue());
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        }

                        if (taskData.artwork != null) {
                            if (taskData.artwork.artwork == null) {
                                tag.deleteArtworkField();
                                deleteArtwork = true;
                            } else if (artwork != null) {
                                // Existing art is removed first, so the file ends up with just the
                                // new image.
                                tag.deleteArtworkField();
                                tag.setField(artwork);
                                updateArtwork = true;
                            }
                        }
                        // Nothing reaches disk until commit; an exception here skips only this
                        // file.
                        audioFile.commit();
                    } catch (CannotReadException | IOException | CannotWriteException |
                             TagException | ReadOnlyFileException |
                             InvalidAudioFrameException ignored) {
                    }
                }
            }

            final Context context = getContext();
            if (context != null) {
                // updateArtwork is set only when artwork, and so artworkFile, was created, so
                // getPath always sees a non-null file.
                if (updateArtwork) {
                    ArtworkFiles.insertAlbumArt(context, taskData.artwork.albumId, artworkFile.getPath());
                } else if (deleteArtwork) {
                    ArtworkFiles.deleteAlbumArt(context, taskData.artwork.albumId);
                }
            }

            if (taskData.updateLyrics) {
                // Defaults to an empty string when there is no LYRICS entry; a null value also
                // becomes empty, and a null song id becomes 0.
                String lyrics = "";
                Set<Map.Entry<FieldKey, String>> entries = taskData.tagFields.entrySet();
                for (Map.Entry<FieldKey, String> entry : entries) {
                    if (entry.getKey() == FieldKey.LYRICS) {
                        lyrics = entry.getValue();
                        break;
                    }
                }
                AppUtil.saveCustomLyric(taskData.song.getId() != null ? taskData.song.getId():0, lyrics != null ? lyrics : "");
            }

            return taskData;
        } catch (Exception e) {
            if (listener != null) {
                listener.onTagSaveFailed();
            }
        }

        return null;
    }

    /**
     * Cancelled and finished runs are handled the same way: whatever saveTags returned is applied.
     */
    protected void onTaskCancelled(TagSaveTask.TagData data) {
        super.onCancelled(data);
        applyResult(data);
    }

    protected void onTaskFinished(TagSaveTask.TagData data) {
        super.onPostExecute(data);
        applyResult(data);
    }

    /**
     * values[0] is the 1-based file index and values[1] the file count; the maximum is set before
     * the progress.
     */
    protected void updateProgress(final Dialog dialog, Integer... values) {
        super.updateProgressDialog(dialog, values);
        final MaterialDialog materialDialog = (MaterialDialog) dialog;
        materialDialog.setMaxProgress(values[1]);
        materialDialog.setProgress(values[0]);
    }

    @Override
    protected void onCancelled(Object object) {
        onTaskCancelled((TagSaveTask.TagData)object);
    }

    @Override
    protected void onPostExecute(Object object) {
        onTaskFinished((TagSaveTask.TagData)object);
    }

    /**
     * Input for one save: the paths to rewrite, the field values, optional artwork, the song being
     * edited, and whether lyrics are also saved through AppUtil.
     */
    public static class TagData {
        public final Collection<String> filePaths;
        public final Map<FieldKey, String> tagFields;

        /**
         * Null leaves art unchanged; a non-null value with a null bitmap removes it.
         */
        private ArtworkInfo artwork;
        private Song song;
        private boolean updateLyrics;

        public TagData(Song song, Collection<String> filePaths, Map<FieldKey, String> tagFields, ArtworkInfo artwork, boolean updateLyrics) {
            this.filePaths = filePaths;
            this.tagFields = tagFields;
            this.artwork = artwork;
            this.song = song;
            this.updateLyrics = updateLyrics;
        }



        /**
         * Returns null when tagFields is null. Otherwise only title, album, artist, year, track
         * and genre come from the edited fields. Every other property is copied from the original
         * song, which must be non-null. Year and track are parsed only when non-empty, so "2004"
         * gives 2004, and Integer.parseInt throws on text that is not a plain integer.
         */
        public Song toSong() {
            Song song = null;
            if (tagFields != null) {
                song = new Song();
                song.setTitle(tagFields.get(FieldKey.TITLE));
                song.setAlbumName(tagFields.get(FieldKey.ALBUM));
                song.setArtistName(tagFields.get(FieldKey.ARTIST));
                if (!TextUtils.isEmpty(tagFields.get(FieldKey.YEAR))) {
                    song.setYear(Integer.parseInt(tagFields.get(FieldKey.YEAR)));
                }
                if (!TextUtils.isEmpty(tagFields.get(FieldKey.TRACK))) {
                    song.setTrackNumber(Integer.parseInt(tagFields.get(FieldKey.TRACK)));
                }
                song.setGenreName(tagFields.get(FieldKey.GENRE));

                song.setId(this.song.getId());
                song.setAlbumId(this.song.getAlbumId());
                song.setCursorId(this.song.getCursorId());
                song.setArtistId(this.song.getArtistId());
                song.setData(this.song.getData());
                song.setDateModified(this.song.getDateModified());
                song.setDuration(this.song.getDuration());
                song.setFolderId(this.song.getFolderId());
                song.setNameFile(this.song.getNameFile());
                song.setExclude(this.song.getExclude());
                song.setExcludeOnlySongList(this.song.getExcludeOnlySongList());
                song.setGenreId(this.song.getGenreId());
                song.setCphoto(this.song.getCphoto());
            }
            return song;
        }
    }
}
