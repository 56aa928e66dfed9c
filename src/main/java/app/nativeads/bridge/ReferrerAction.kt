package app.nativeads.bridge

import ir.metrix.referrer.x_2 as MediationAdListener

/**
 * Every kind does the same thing: key and value go to d unchanged, so kind has no effect here.
 */
class ReferrerAction(
    private val referrer: MediationAdListener,
    private val key: String,
    private val value: String,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val metrixReferrer = referrer as ir.metrix.referrer.x_2
                metrixReferrer.d(key, value)
            }
            else -> {
                val metrixReferrer = referrer as ir.metrix.referrer.x_2
                metrixReferrer.d(key, value)
            }
        }
    }
}
