package app.nativeads.bridge

import ir.metrix.referrer.x_2 as MediationAdListener

/**
 * Kinds 0 and 2 report "No ad available" for key. Every other kind, including unlisted values,
 * reports "No connection."
 */
class NoAdErrorAction(
    private val referrer: MediationAdListener,
    private val key: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (referrer as ir.metrix.referrer.x_2).d(key, "No ad available")
            1 -> (referrer as ir.metrix.referrer.x_2).d(key, "No connection.")
            2 -> (referrer as ir.metrix.referrer.x_2).d(key, "No ad available")
            else -> (referrer as ir.metrix.referrer.x_2).d(key, "No connection.")
        }
    }

}
