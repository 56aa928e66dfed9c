/*
 * Stores a sink and hands it to the source's cache; a cache of any other type throws
 * ClassCastException.
 */
package media.cache;

import datasource.DataSink;

public final class ChunkLoader {
    public final DataSink sink;
    public volatile boolean cancelled;

    public ChunkLoader(CacheSource source, DataSink sink, byte[] temporaryBuffer, ProgressListener listener) {
        this.sink = sink;
        ((androidx.media3.common.audio.e) source.cache).f(sink);
    }
}
