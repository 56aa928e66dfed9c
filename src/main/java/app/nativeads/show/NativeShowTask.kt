package app.nativeads.show

import android.app.Activity
import app.adapter.AdShowListener
import app.adapters.AvailableAdapter
import app.ads.DispatchLambda
import app.mediation.AdType
import app.nativeads.view.NativeAdView
import com.google.android.gms.internal.measurement.SdkExecutors
import components.MediatorComponents
import core.AdRequestDispatcher
import ir.tapsell.sdk.N_2

/**
 * Shows the filled ad [adId] (native, or of another format) into the publisher's [view] through the
 * adapter of the network that filled it; the show's events go to an [AdShowListener] around the
 * publisher's [listener] (none for the formats the plugin does not show).
 * An unknown ad or a missing adapter fails the show (DispatchLambda 24, or 23 with its report).
 */
class NativeShowTask(
    private val showManager: AdRequestDispatcher,
    private val adId: String,
    private val view: NativeAdView,
    private val activity: Activity,
    private val listener: N_2?,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val manager = showManager.requester
        val fill = manager.stateManager.tracker.fills[adId]
        if (fill == null) {
            listener?.let { SdkExecutors.v(DispatchLambda(it, 24, "No filled ad was found for id $adId")) }
            return
        }
        val showListener = AdShowListener(MediatorComponents.reportManager(), fill, listener)
        // The filling network's config in the request's waterfall tells the ad's format.
        val type = manager.adRequester.waterfalls[adId]?.d?.find { it.a == fill.d }?.adType ?: AdType.NATIVE
        val lookup = manager.adapters.lookup(fill.d, type)
        if (lookup is AvailableAdapter) {
            lookup.adapter.show(adId, activity, view, showListener)
        } else {
            DispatchLambda(showListener, 23, lookup.message).invoke()
        }
    }
}
