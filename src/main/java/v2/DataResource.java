/*
 * Base Glide Resource that wraps one non-null object. The constructor rejects null, get() returns
 * the object as is, getSize() always reports 1 and recycle() does nothing.
 */
package v2;

import com.bumptech.glide.load.engine.Resource;

public abstract class DataResource implements Resource {

    protected final Object data;

    public DataResource(Object data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public final Object get() {
        return data;
    }

    @Override
    public void recycle() {

    }
}
