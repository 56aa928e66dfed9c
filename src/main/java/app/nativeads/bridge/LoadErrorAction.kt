/*
 * A deferred call that hands the stored key and value to listener.d; every kind gives the same
 * call.
 */
package app.nativeads.bridge

import ir.metrix.referrer.MediationAdListener

class LoadErrorAction(
    private val listener: MediationAdListener,
    private val key: String,
    private val value: String,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> listener.d(key, value)
            else -> listener.d(key, value)
        }
    }
}
