package app.nativeads.bridge

import android.content.Context
import app.adapter.AdRequestHandler
import app.mediation.request.AdRequestListener
import app.mediation.request.NativeAdRequest
import app.model.AdType
import app.ui.HostActivity
import com.google.android.gms.internal.measurement.H1_2

/**
 * Loads native banner and video ads and forwards them to the appropriate internal providers.
 * @param context Context used when no activity is given.
 * @param bannerProvider Provider that loads Tapsell native ads and creates native view managers.
 * @param videoProvider Provider that loads Tapsell native video ads.
 */
internal class NativeAdLoader(
    private val bannerProvider: NativeBannerProvider,
    private val videoProvider: NativeVideoAdProvider,
    private val context: Context,
) : AdRequestHandler {
    override val type: AdType = AdType.NATIVE
    /**
     * Whether each native ad request ID was sent to the video provider.
     */
    internal val loadedZones = LinkedHashMap<String,Boolean>()

    override fun loadAds(
        request: NativeAdRequest,
        activity: HostActivity?,
        listener: AdRequestListener
    ) {
        val ids = request.ids
        val options = request.options
        val zoneId = request.zoneId
        // Enabled requests go to the video provider and the rest go to the banner provider.
        // loadedZones records which one each ID went to.
        if (request.enabled) {
            // More than one ID is sent as a single batch task. A single ID gets its own task, and
            // an empty list schedules nothing but still records nothing.
            if (ids.size > 1) {
                ids.map { loadedZones[it] = true }
                // A given activity takes precedence over the stored context.
                val selectedContext = activity ?: context
                H1_2.v(NativeVideoAdsLoadTask(videoProvider, ids, options, selectedContext, zoneId, listener))
            } else {
                for (requestId in ids) {
                    loadedZones[requestId] = true
                    val selectedContext = activity ?: context
                    H1_2.v(NativeVideoAdLoadTask(videoProvider, options, selectedContext, zoneId, listener, requestId))
                }
            }
        } else {
            if (ids.size > 1) {
                ids.map { loadedZones[it] = false }
                val selectedContext = activity ?: context
                H1_2.v(AdLoadTask(bannerProvider, ids, selectedContext, zoneId, listener))
            } else {
                for (requestId in ids) {
                    loadedZones[requestId] = false
                    val selectedContext = activity ?: context
                    // Type 1 makes the task send a single native banner request.
                    H1_2.v(AdLoadTask(selectedContext, zoneId, bannerProvider, listener, requestId, 1))
                }
            }
        }
    }
}
