/*
 * Wires the artwork loader into Glide. CoverFactory builds this loader, and the loader turns each
 * ArtworkSource model into an EmbeddedCoverFetcher, which does the actual reading. The requested
 * width and height are accepted but not passed on to the fetcher.
 */
package app.artwork;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

/**
 * Builds an {@link EmbeddedCoverFetcher} for each {@link ArtworkSource}.
 */
public class CoverLoaderFactory implements StreamModelLoader {

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        // The cast requires the model to be an ArtworkSource; any other model type throws
        // ClassCastException.
        return buildFetcher((ArtworkSource) model, width, height);
    }

    public DataFetcher buildFetcher(ArtworkSource model, int width, int height) {
        return new EmbeddedCoverFetcher(model);
    }

    public static class CoverFactory implements ModelLoaderFactory {

        @Override
        public ModelLoader build(Context context, GenericLoaderFactory multiFactory) {
            return new CoverLoaderFactory();
        }

        @Override
        public void teardown() {}
    }
}
