package com.music.player.simple.testutil;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import data.DataManager;
import device.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in tests and runs: music storage with real audio files, the media store
 * stand-in registered for content://media, and the storage permissions granted.
 * <pre>
 *   Device.install();                                   // media store + permissions
 *   File f = Device.addSong("Title", "Artist", "Album", "Rock", 3);  // tagged WAV in Music/Album/, scanned
 *   Device.putFolder(new File("/some/dir"));            // copies a folder's audio files into Music/dir/, scanned
 * </pre>
 */
public final class Device {

    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "flac", "m4a", "aac", "wma", "opus");

    private Device() {
    }

    /** Registers the media store stand-in and grants the storage/audio permissions. */
    public static MediaStoreStandIn install() {
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        musicDir().mkdirs();
        resetLibrary();
        MediaPlayerStandIn.register();
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
    }

    /** Static state outlives a test in Robolectric: forget the previous test's library (each test has its own data dir). */
    private static void resetLibrary() {
        try {
            java.lang.reflect.Field field = DataManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
            // FileProvider keeps the storage roots it read first; each test has its own storage.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        RuntimeEnvironment.getApplication().deleteDatabase(DataManager.DB_NAME);
        // The application opened the library at start, as BaseApplication does on a phone.
        DataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** The device's music storage (external storage/Music). */
    public static File musicDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
    }

    /** Writes a tagged WAV of the given length to Music/&lt;album&gt;/&lt;title&gt;.wav and scans it. */
    public static File addSong(String title, String artist, String album, String genre, int seconds) {
        File file = new File(new File(musicDir(), album), title + ".wav");
        writeWav(file, seconds);
        tag(file, title, artist, album, genre);
        scan(file);
        return file;
    }

    /** Puts a file on storage without telling the media store (as a copy over USB would). */
    public static File addUnscannedSong(File dir, String title, String artist, String album, String genre, int seconds) {
        File file = new File(dir, title + ".wav");
        writeWav(file, seconds);
        tag(file, title, artist, album, genre);
        return file;
    }

    /** Copies the audio files of a folder (not recursive) into Music/&lt;folder name&gt;/ and scans them. */
    public static List<File> putFolder(File source) throws IOException {
        List<File> copied = new ArrayList<>();
        File[] files = source.listFiles();
        if (files == null) {
            return copied;
        }
        Arrays.sort(files);
        File target = new File(musicDir(), source.getName());
        target.mkdirs();
        for (File f : files) {
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (f.isFile() && AUDIO.contains(ext)) {
                File out = new File(target, name);
                Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                scan(out);
                copied.add(out);
            }
        }
        return copied;
    }

    /** Tells the media store about a file (tags are read from it); returns its row uri. */
    public static Uri scan(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A mono 8 kHz 16-bit PCM WAV holding a tone. */
    public static File writeWav(File file, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        byte[] data = new byte[44 + samples * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Writes title, artist, album and genre tags into the file. */
    public static void tag(File file, String title, String artist, String album, String genre) {
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.TITLE, title);
            tag.setField(FieldKey.ARTIST, artist);
            tag.setField(FieldKey.ALBUM, album);
            if (genre != null) {
                tag.setField(FieldKey.GENRE, genre);
            }
            audioFile.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
