/*
 * Reports an error for the provider's next pending zone through
 * NativeVideoProvider.reportToNextZone. Kind 0 sends "No ad available" and any other kind sends
 * "No connection."
 */
package app.nativeads.bridge

import ir.metrix.referrer.MediationAdListener

class ErrorReportAction(
    private val provider: NativeVideoProvider,
    private val listener: MediationAdListener,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> NativeVideoProvider.reportToNextZone(provider, "No ad available", listener)
            else -> NativeVideoProvider.reportToNextZone(provider, "No connection.", listener)
        }
    }

}
