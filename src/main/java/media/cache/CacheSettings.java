/*
 * Holds per-source cache state: a sink, an offset window and a fixed fragment size that is checked
 * to be positive at construction, plus a cache that must not be null.
 */
package media.cache;

import datasource.DataSink;

import com.google.common.base.Preconditions;

public final class CacheSettings {
    public DataSink dataSource;
    public final long fragmentSize;
    public long minOffset;
    public long maxOffset;
    public long currentOffset;
    public final Object cache;

    public CacheSettings(Object cache) {
        // 5 MiB fragments
        long size = 5242880L;
        boolean positive;
        if (size > 0L) {
            positive = true;
        } else {
            positive = false;
        }

        String msg = "fragmentSize must be positive or C.LENGTH_UNSET.";
        // A non-positive size would fail here with IllegalStateException before the -1 fallback
        // below could be stored.
        Preconditions.checkState(positive, msg);
        this.fragmentSize = size > 0L ? size : -1L;
        // A null cache throws NullPointerException, so every settings object holds a cache.
        this.cache = Preconditions.checkNotNull(cache);
    }
}
