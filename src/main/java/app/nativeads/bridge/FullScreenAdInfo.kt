/*
 * An immutable zone id and ad id pair that is compared by value.
 */
package app.nativeads.bridge

data class FullScreenAdInfo(
    val zoneId: String,
    val adId: String,
)
