// Stand-in for media3's Util (androidx.media3.common.util), not served by Maven Central: the helpers the code calls.
package androidx.media3.common.util

object Util {
    @JvmField
    val EMPTY_BYTE_ARRAY = ByteArray(0)

    /** [value] as a non-null type, unchecked, for values the caller knows are set. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> castNonNull(value: T?): T = value as T
}
