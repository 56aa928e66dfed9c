package ir.metrix.analytics

import app.adapters.AvailableAdapter
import app.mediation.AdType
import com.google.android.gms.internal.measurement.n2

/**
 * Destroys the native ad [value] the SDK filled (kind 17, the only one its callers pass): the
 * adapter of the network that filled it frees the ad and its view. An ad the SDK does not know is
 * left alone.
 */
class NativeAdDestroyAction(private val value: String, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val manager = (n2.f ?: return).requester
        val fill = manager.stateManager.tracker.fills[value] ?: return
        (manager.adapters.lookup(fill.d, AdType.NATIVE) as? AvailableAdapter)?.adapter?.destroy(value)
    }
}
