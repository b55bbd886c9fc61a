/*
 * Carries the file path that the artwork loader uses as its model and as its cache key.
 */
package app.artwork;

public class ArtworkSource {

    public final String path;

    public ArtworkSource(String path) {
        this.path = path;
    }
}
