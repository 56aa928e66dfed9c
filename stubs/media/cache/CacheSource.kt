// Stand-ins for media3's CacheDataSource and its progress listener as media/cache names them (media3 is not on Maven
// Central): a source reading through the cache, with the upstream it fills the cache from.
package media.cache

import datasource.DataSource

class CacheSource(
    @JvmField val upstream: DataSource?,
    @JvmField val cacheReadSource: DataSource,
    @JvmField val settings: CacheSettings?,
    @JvmField val start: Int,
    @JvmField val flags: Int,
) : DataSource {
    /** The cache read and written. */
    @JvmField var cache: Any? = media.cache.AudioConstants.PROCESSOR_BUFFER
}

fun interface ProgressListener {
    fun onProgress(requestLength: Long, bytesCached: Long, newBytesCached: Long)
}
