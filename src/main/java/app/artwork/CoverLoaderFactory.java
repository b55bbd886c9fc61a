package app.artwork;

import android.content.Context;

import s2.l_2;
import s2.m_2;

/**
 * Builds an {@link EmbeddedCoverFetcher} for each {@link ArtworkSource}.
 */
public class CoverLoaderFactory implements l_2 {

    @Override
    public m2.c_2 a(Object model, int width, int height) {
        // Any model that is not an ArtworkSource throws ClassCastException here.
        return buildFetcher((ArtworkSource) model, width, height);
    }

    /**
     * width and height are not used; every source gets a new fetcher.
     */
    public m2.c_2 buildFetcher(ArtworkSource model, int width, int height) {
        return new EmbeddedCoverFetcher(model);
    }

    public static class CoverFactory implements m_2 {

        @Override
        public l_2 b(Context context, s2.c_2 multiFactory) {
            return new CoverLoaderFactory();
        }

        @Override
        public void a() {}
    }
}
