/*
 * Glide ResourceEncoder that writes nothing. The Object overload casts its data to Resource, so
 * other types throw ClassCastException, and forwards to the typed overload, which returns false
 * without touching the stream. getInstance() returns one shared instance.
 */
package v2;

import java.io.OutputStream;

import com.bumptech.glide.load.ResourceEncoder;

import com.bumptech.glide.load.engine.Resource;

public class NoOpStreamEncoder implements ResourceEncoder {

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean encode(Object data, OutputStream os) {
        return encode((Resource) data, os);
    }

    public boolean encode(Resource resource, OutputStream os) {
        return false;
    }

    private static final NoOpStreamEncoder sInstance = new NoOpStreamEncoder();

    public static NoOpStreamEncoder getInstance() {
        return sInstance;
    }
}
