package app.nativeads.show

import android.app.Activity
import app.adapter.AdShowListener
import app.adapters.AvailableAdapter
import app.ads.DispatchLambda
import app.mediation.AdType
import app.nativeads.view.NativeAdView
import com.google.android.gms.internal.measurement.H1_2
import components.MediatorComponents
import core.AdRequestDispatcher
import ir.tapsell.sdk.N_2

/**
 * Shows the filled native ad [adId] into the publisher's [view] through the adapter of the network
 * that filled it; the show's events go to an [AdShowListener] around the publisher's [listener].
 * An unknown ad or a missing adapter fails the show (DispatchLambda 24, or 23 with its report).
 */
class NativeShowTask(
    private val showManager: AdRequestDispatcher,
    private val adId: String,
    private val view: NativeAdView,
    private val activity: Activity,
    private val listener: N_2,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val manager = showManager.requester
        val fill = manager.stateManager.tracker.fills[adId]
        if (fill == null) {
            H1_2.v(DispatchLambda(listener, 24, "No filled ad was found for id $adId"))
            return
        }
        val showListener = AdShowListener(MediatorComponents.reportManager(), fill, listener)
        val lookup = manager.adapters.lookup(fill.d, AdType.NATIVE)
        if (lookup is AvailableAdapter) {
            lookup.adapter.show(adId, activity, view, showListener)
        } else {
            DispatchLambda(showListener, 23, lookup.message).invoke()
        }
    }
}
