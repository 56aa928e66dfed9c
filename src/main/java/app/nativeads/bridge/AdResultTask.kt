package app.nativeads.bridge

import ir.metrix.referrer.MediationAdListener
import com.google.android.gms.internal.measurement.SdkExecutors

/**
 * Task that reports a native banner request result to the listener and drops the
 * reported request ID from the pending set.
 * @param provider Native banner provider holding the pending request IDs.
 * @param listener Mediation listener for the request.
 * @param adId Loaded Tapsell ad identifier, or the failed request ID for type 0.
 * @param requestId Zone identifier, or the error message for type 0.
 * @param type Selects error reporting (0) or storing the next loaded ad.
 */
internal class AdResultTask(
    private val provider: NativeBannerProvider,
    private val listener: MediationAdListener,
    private val adId: String?,
    private val requestId: String?,
    private val type: Int,
) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {
                // A null message is reported as an empty string.
                val message = requestId ?: ""
                listener.d(adId!!, message)
                // Drops the failed ID from the provider's pending IDs.
                SdkExecutors.d(RemoveViewTask(provider, adId, 1))
            }
            else -> {
                // The result goes to the first ID in pendingIds, which is then removed so the next
                // result reaches the next ID. If no ID is pending, the result is dropped without a
                // report.
                val loadedId = provider.pendingIds.firstOrNull()
                if (loadedId != null) {
                    if (adId != null) {
                        // requestId must be non-null here or the `!!` throws.
                        provider.loadedAdsData[loadedId] = NativeAdInfo(adId, requestId!!)
                        listener.e(loadedId)
                        SdkExecutors.d(RemoveViewTask(provider, loadedId, 1))
                    } else {
                        listener.d(loadedId, "Ad id is null")
                        SdkExecutors.d(RemoveViewTask(provider, loadedId, 1))
                    }
                }
            }
        }
    }

}
