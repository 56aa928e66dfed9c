/*
 * Wraps a cause in a checked IOException so cache failures pass through I/O method signatures.
 */
package media.cache;

import java.io.IOException;

public final class CacheException extends IOException {
    public CacheException(Throwable cause) {
        super(cause);
    }
}
