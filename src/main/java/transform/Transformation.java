package transform;

import n2.l_2;

/**
 * Implementations can be chained by MultiTransform, so one transform's output must be acceptable
 * as another's input.
 */
public interface Transformation {
	/**
     * Returns a transformed image for the given resource with the given dimensions.
     */
    l_2 transform(
            l_2 resource,
            int images,
            int imagesHeight);
    /**
     * Returns a String id that uniquely identifies this Transformation.
     */
    String getId();
}
