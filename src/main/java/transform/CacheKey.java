/*
 * Declares a key contract: value equality, matching hash codes, and writing its identifying bytes
 * into a MessageDigest.
 */
package transform;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * An interface for uniquely identifying data.
 */
public interface CacheKey {

  @Override boolean equals(Object o);

  @Override int hashCode();

  void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
