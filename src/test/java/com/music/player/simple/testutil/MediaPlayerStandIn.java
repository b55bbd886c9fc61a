package com.music.player.simple.testutil;

import android.media.MediaMetadataRetriever;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The device's media player in tests and runs: Robolectric's ShadowMediaPlayer gets, for each
 * data source, a MediaInfo whose duration is read from the real file with jaudiotagger. A file
 * that does not exist or cannot be read fails to play, as on a phone. describe(file) gives the
 * metadata retriever the file's tags.
 */
public final class MediaPlayerStandIn {

    private MediaPlayerStandIn() {
    }

    public static void register() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaPlayerStandIn::infoOf);
    }

    /**
     * What the device's metadata retriever reads from a file: its tags and length.
     */
    public static void describe(File file) {
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTag();
            String path = file.getAbsolutePath();
            if (tag != null) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, tag.getFirst(FieldKey.TITLE));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ARTIST, tag.getFirst(FieldKey.ARTIST));
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_ALBUM, tag.getFirst(FieldKey.ALBUM));
            }
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ShadowMediaPlayer.MediaInfo infoOf(DataSource source) {
        String path = pathOf(source);
        File file = path == null ? null : new File(path.startsWith("file://") ? path.substring(7) : path);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            int ms = (int) Math.round(AudioFileIO.read(file).getAudioHeader().getPreciseTrackLength() * 1000);
            return new ShadowMediaPlayer.MediaInfo(ms, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String pathOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
