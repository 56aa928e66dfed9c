/*
 * Pairs a loaded ad handle with its zone ID. The handle is either a Tapsell ad ID string or a
 * native video ad. Equality and the hash use both fields.
 */
package app.nativeads.bridge

class NativeAdInfo(
    val info: Any?,
    val zoneId: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeAdInfo) return false
        if (zoneId != other.zoneId) return false
        if (info != other.info) return false
        return true
    }

    override fun hashCode(): Int {
        return zoneId.hashCode() * 31 + (info?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "NativeAdInfo(zoneId=$zoneId, info=$info)"
    }
}
