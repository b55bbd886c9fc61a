/*
 * Glide Transformation that returns the same resource unchanged, whatever output size is asked
 * for. Its id is empty, and getInstance() returns one shared instance that is created eagerly.
 */
package v2;

import transform.Transformation;

import com.bumptech.glide.load.engine.Resource;

public class IdentityTransformation implements Transformation {

    @Override
    public String getId() {
        return "";
    }

    @Override
    public Resource transform(Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    private static final IdentityTransformation sInstance = new IdentityTransformation();

    public static IdentityTransformation getInstance() {
        return sInstance;
    }

}
