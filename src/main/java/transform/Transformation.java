package transform;

import com.bumptech.glide.load.engine.Resource;

/**
 * Implementations can be chained by MultiTransform, so one transform's output must be acceptable
 * as another's input.
 */
public interface Transformation {
	/**
     * Returns a transformed image for the given resource with the given dimensions.
     */
    Resource transform(
            Resource resource,
            int outWidth,
            int outHeight);
    /**
     * Returns a String id that uniquely identifies this Transformation.
     */
    String getId();
}
