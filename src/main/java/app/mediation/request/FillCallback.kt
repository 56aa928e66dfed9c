/*
 * Routes the tracker's fill and result events back to an AdRequester. The matching pendingRequests
 * entry is removed, so a repeated event finds nothing. Only when an entry was present is a
 * DispatchLambda of kind 18 or 19, carrying the event, passed to SdkExecutors.v.
 */
package app.mediation.request

import app.ads.DispatchLambda
import app.waterfall.FillOutcome
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.mediation.ad.AdFillInfo
import kotlin.jvm.internal.Lambda

class FillCallback(private val owner: AdRequester, private val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(event: Any?): Unit {
        when (kind) {
            0 -> {
                event as AdFillInfo
                owner.pendingRequests.remove(event.a)?.let { SdkExecutors.v(DispatchLambda(it, 18, event)) }
            }
            else -> {
                // Any kind other than 0 expects a FillOutcome and looks up by its request id.
                event as FillOutcome
                owner.pendingRequests.remove(event.request.requestId)?.let { SdkExecutors.v(DispatchLambda(it, 19, event)) }
            }
        }
    }
}
