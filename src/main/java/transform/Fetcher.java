package transform;

import java.io.IOException;

import n2.l_2;

public interface Fetcher {
	 /**
	  * Throws IOException when the item cannot be loaded.
	  */
	 l_2 load(Object item, int width, int height) throws IOException;
	String getId();
}
