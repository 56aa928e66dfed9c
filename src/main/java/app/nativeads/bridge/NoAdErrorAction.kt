/*
 * Reports a fixed message for one key. Kinds 0 and 2 send "No ad available", while kind 1 and any
 * other kind send "No connection."
 */
package app.nativeads.bridge

import ir.metrix.referrer.MediationAdListener

class NoAdErrorAction(
    private val listener: MediationAdListener,
    private val key: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> listener.d(key, "No ad available")
            1 -> listener.d(key, "No connection.")
            2 -> listener.d(key, "No ad available")
            else -> listener.d(key, "No connection.")
        }
    }

}
