/*
 * Supplies album art to Glide as an InputStream. loadData first reads the picture embedded in the
 * audio file at the source path. When there is none, it falls back to the first existing file from
 * a fixed list of image names in the same folder. A file stream opened by that fallback is kept in
 * a field so that cleanup can close it after Glide has read the data.
 */
package app.artwork;

import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EmbeddedCoverFetcher implements DataFetcher<InputStream> {

    private final ArtworkSource source;
    private FileInputStream currentStream;

    /**
     * Checked in this order, and the first that exists wins, so a folder holding both cover.jpg
     * and folder.jpg yields cover.jpg.
     */
    private static final String[] COVER_FILE_NAMES = {"cover.jpg", "album.jpg", "folder.jpg"};

    public EmbeddedCoverFetcher(ArtworkSource source) {
        this.source = source;
    }

    @Override
    public InputStream loadData(Priority priority) throws IOException {

        // Embedded picture of the audio file first, else an image file in the same folder.
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(source.path);

            byte[] art = r.getEmbeddedPicture();

            if (art != null) {
                return new ByteArrayInputStream(art);
            }

            // Fallback: folder image (cover.jpg / album.jpg / folder.jpg)
            return findCoverFile(source.path);
        }
        finally {
            try {
                // Released in finally so the retriever is freed on every path, including when
                // setDataSource or getEmbeddedPicture throws.
                r.release();
            } catch (IOException ignored) {
            }
        }
    }

    private InputStream findCoverFile(String audioPath) throws FileNotFoundException {

        File folder = new File(audioPath).getParentFile();

        for (String name : COVER_FILE_NAMES) {

            File f = new File(folder, name);

            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                // Kept so cleanup() can close it. The in-memory stream needs no closing.
                currentStream = fis;
                return fis;
            }
        }

        // Reached when none of the listed names exists in the folder next to the audio file.
        return null;
    }

    @Override
    public void cleanup() {
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void cancel() {}

    @Override
    public String getId() {
        // String.valueOf gives the text "null" for a null path instead of throwing.
        return String.valueOf(source.path);
    }
}
