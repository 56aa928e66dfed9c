// Stand-in for the legacy Tapsell SDK's native video ads (ir.tapsell.sdk.nativeads), not served by any
// registry: ads made from the request, bound into the template they are added with; no video is played.
package ir.tapsell.sdk.nativeads

import android.content.Context
import android.view.ViewGroup
import ir.tapsell.sdk.StandInAd
import ir.tapsell.sdk.StandInAds
import ir.tapsell.sdk.models.SdkPlatformEnum

interface TapsellNativeVideoAdLoadListener {
    fun onRequestFilled(tapsellNativeVideoAd: TapsellNativeVideoAd)
    fun onNoAdAvailable()
    fun onError(message: String)
    fun onNoNetwork()
}

interface TapsellNativeVideoAdShowListener {
    fun onAdFinished(adId: String)
    fun onAdClicked()
}

/** The playing state of a video ad. */
class VideoAdWrapper {
    var isVideoStarted = false
    var isPaused = false
}

/** A loaded native video ad: [addToParentView] inflates its template there and binds the ad. */
class TapsellNativeVideoAd internal constructor(
    private val ad: StandInAd,
    private val template: Int,
    private val ids: Map<String, Int>,
    private val autoStart: Boolean,
) {
    val adWrapper = VideoAdWrapper()
    private var showListener: TapsellNativeVideoAdShowListener? = null

    fun setShowListener(listener: TapsellNativeVideoAdShowListener) {
        showListener = listener
    }

    fun addToParentView(parent: ViewGroup) {
        NativeTemplate.inflate(parent.context, template, parent, ids).bind(ad) { showListener?.onAdClicked() }
        adWrapper.isVideoStarted = autoStart
    }

    fun pauseVideo() {
        adWrapper.isPaused = true
    }

    fun resumeVideo() {
        adWrapper.isPaused = false
        adWrapper.isVideoStarted = true
    }
}

/** Loads native video ads with the template and view ids it is built with. */
class TapsellNativeVideoAdLoader private constructor(
    private val template: Int,
    private val ids: Map<String, Int>,
    private val autoStart: Boolean,
) {
    class Builder {
        private var template = 0
        private var autoStart = false
        private val ids = HashMap<String, Int>()

        fun setContentViewTemplate(layout: Int) = apply { template = layout }
        fun setMuteVideoBtnEnabled(enabled: Boolean) = this
        fun setMuteVideo(muted: Boolean) = this
        fun setFullscreenBtnEnabled(enabled: Boolean) = this
        fun setAutoStartVideoOnScreenEnabled(enabled: Boolean) = apply { autoStart = enabled }
        fun setCTAButtonId(id: Int) = apply { ids["cta"] = id }
        fun setDescriptionId(id: Int) = apply { ids["description"] = id }
        fun setLogoId(id: Int) = apply { ids["logo"] = id }
        fun setSponsoredId(id: Int) = apply { ids["sponsored"] = id }
        fun setTitleId(id: Int) = apply { ids["title"] = id }
        fun setVideoId(id: Int) = apply { ids["video"] = id }

        fun loadAd(
            context: Context, zoneId: String, adId: String?, count: Int, sdkPlatform: SdkPlatformEnum,
            devPlatform: String, listener: TapsellNativeVideoAdLoadListener
        ) = TapsellNativeVideoAdLoader(template, ids, autoStart).load(zoneId, count, listener)

        fun loadMultipleAds(
            context: Context, zoneId: String, count: Int, sdkPlatform: SdkPlatformEnum, devPlatform: String,
            listener: TapsellNativeVideoAdLoadListener
        ) = TapsellNativeVideoAdLoader(template, ids, autoStart).load(zoneId, count, listener)
    }

    /** Fills [count] ads for [zoneId], each told to [listener]. */
    private fun load(zoneId: String, count: Int, listener: TapsellNativeVideoAdLoadListener) {
        repeat(count) {
            val ad = TapsellNativeVideoAd(StandInAds.create(zoneId), template, HashMap(ids), autoStart)
            StandInAds.post { listener.onRequestFilled(ad) }
        }
    }
}
