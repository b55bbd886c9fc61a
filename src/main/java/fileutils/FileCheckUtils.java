/*
 * Answers questions about files from their paths: the extension decides whether a file is audio
 * and whether its tags can be written, and the tag, date and size feed the details shown to the
 * user. It also finds the removable card root, decides whether writing there needs a document tree
 * grant, and starts the system requests for that grant or for media read permission. Several
 * public methods are aliases that forward to one implementation.
 */
package fileutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.core.app.ActivityCompat;

import com.music.player.simple.data.models.Folder;
import com.music.player.simple.data.models.Song;
import com.utility.SharedPreference;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File type tests, storage paths and the storage access that writing a file needs.
 */
public class FileCheckUtils {

    /**
     * Request code with which the tree picker result comes back to the activity's
     * onActivityResult.
     */
    public static final int REQUEST_TREE_URI = 1006;
    public static final int REQUEST_STORAGE_PERMISSION = 1001;
    /**
     * Preference key from which needsTreeAccess reads the stored tree uri.
     */
    private static final String TREE_URI_KEY = "com.music.player.simpleTREE_URI";

    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg",
            "oga", "flac", "wma", "amr", "opus", "mid", "midi", "3gp", "aif", "aiff", "m4b", "mka");
    // formats jaudiotagger can write
    private static final List<String> TAG_EXTENSIONS = Arrays.asList("mp3", "m4a", "m4b", "flac", "ogg",
            "wav", "wma", "aif", "aiff", "opus");

    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot of the file name counts: "/music/Live.Set.MP3" gives "mp3", and a name
        // without a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isAudioFile(String name) {
        // Works on a full path as well as on a bare name, since only the extension is compared.
        return AUDIO_EXTENSIONS.contains(getExtension(name));
    }

    public static boolean isMediaFile(String path) {
        return isAudioFile(path);
    }

    public static boolean isTagEditingDisabled(Context context, String path) {
        // The context is not used; a file whose extension is outside TAG_EXTENSIONS, or which has
        // none, cannot be tag-edited.
        return !TAG_EXTENSIONS.contains(getExtension(path));
    }

    /** True when the file carries no title tag, so its name stands for the title. */
    public static boolean shouldUseFileNameAsTitle(Context context, String path) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            // Any read failure, such as an unsupported or damaged file, also falls back to the
            // file name.
            return tag == null || TextUtils.isEmpty(tag.getFirst(FieldKey.TITLE));
        } catch (Throwable e) {
            return true;
        }
    }

    public static boolean shouldUseFileName(Context context, String path) {
        return shouldUseFileNameAsTitle(context, path);
    }

    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // The unit is the whole power of 1024 that fits in size: 1536 gives log 1536 / log 1024 ≈
        // 1.06, so unit 1 and "1.5 KB".
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static String getFileType(String path) {
        return getExtension(path).toUpperCase(Locale.US);
    }

    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    public static String getModifiedDate(String path, DateFormat format) {
        // File.lastModified gives 0 for a missing file, so such a path shows the epoch date.
        return format.format(new Date(new File(path).lastModified()));
    }

    public static String formatFileDate(String path, DateFormat format) {
        return getModifiedDate(path, format);
    }

    public static String getStorageRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** The root of a removable card, or null when there is none. */
    public static String getSdCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary storage and is skipped; an entry can be null when its volume is
        // unavailable.
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getPath();
            int index = path.indexOf("/Android/");
            // The root is the part before "/Android/": "/storage/ABCD-1234/Android/data/pkg/files"
            // gives "/storage/ABCD-1234".
            if (index > 0) {
                return path.substring(0, index);
            }
        }
        return null;
    }

    /** A file outside the primary storage needs a granted document tree to be written. */
    private static boolean needsTreeAccess(Context context, String path) {
        // Paths on primary storage never need a tree grant.
        if (path == null || path.startsWith(getStorageRootPath())) {
            return false;
        }
        String sdCard = getSdCardPath(context);
        // A path that is on neither the primary storage nor a found card needs no grant either.
        if (sdCard == null || !path.startsWith(sdCard)) {
            return false;
        }
        // A card path needs a grant until a stored tree uri passes isValidTreeUri.
        return !isValidTreeUri(SharedPreference.getString(context, TREE_URI_KEY, ""));
    }

    public static boolean needsStorageAccess(Context context, Object item) {
        if (item instanceof Song) {
            return needsTreeAccess(context, ((Song) item).getData());
        }
        if (item instanceof Folder) {
            return needsTreeAccess(context, ((Folder) item).getPath());
        }
        // Anything other than a Song or a Folder, null included, needs no access.
        return false;
    }

    public static boolean isPermissionNeeded(Context context, Song song) {
        return needsStorageAccess(context, song);
    }

    public static boolean needWritePermission(Context context, Song song) {
        return needsStorageAccess(context, song);
    }

    public static boolean needsWritePermission(Context context, Song song) {
        return needsStorageAccess(context, song);
    }

    /** A tree at the root of a storage volume, as picked in the system's document chooser. */
    public static boolean isValidTreeUri(String treeUri) {
        if (TextUtils.isEmpty(treeUri)) {
            return false;
        }
        Uri uri = Uri.parse(treeUri);
        // Besides the external storage documents authority, it accepts only a tree path that
        // starts with "/tree/" and ends right at a colon.
        return "com.android.externalstorage.documents".equals(uri.getAuthority())
                && uri.getPath() != null && uri.getPath().startsWith("/tree/") && uri.getPath().endsWith(":");
    }

    public static void requestStorageAccess(Context context) {
        // A context that is not an Activity cannot receive the result, so nothing is launched.
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            ((Activity) context).startActivityForResult(intent, REQUEST_TREE_URI);
        }
    }

    public static void requestWritePermission(Context context) {
        requestStorageAccess(context);
    }

    public static void showDeleteRequest(Context context) {
        requestStorageAccess(context);
    }

    public static void requestStoragePermission(Activity activity) {
        // From Android 13 on, reading audio needs READ_MEDIA_AUDIO; older versions ask for
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_STORAGE_PERMISSION);
    }

    public static FileRenameResult renameFolder(Context context, String newName, String path) {
        File folder = new File(path);
        File target = new File(folder.getParentFile(), newName);
        // Fails when the path is not a folder or when the new name is already taken in the same
        // parent.
        if (!folder.isDirectory() || target.exists()) {
            return new FileRenameResult(false);
        }
        return new FileRenameResult(folder.renameTo(target));
    }
}
