/*
 * Pairs an ad type with full-screen results keyed by request ID.
 */
package app.nativeads.bridge

import app.mediation.AdType

class AdRequestState(
    val type: AdType,
) {
    val entries = LinkedHashMap<String, Any?>()
}
