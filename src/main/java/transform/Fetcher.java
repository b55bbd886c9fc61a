/*
 * Loads a Resource for an item at a requested size, identified by getId.
 */
package transform;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface Fetcher {
	 Resource load(Object item, int width, int height) throws IOException;
	String getId();
}
