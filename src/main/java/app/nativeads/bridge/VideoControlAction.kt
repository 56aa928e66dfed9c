package app.nativeads.bridge

import app.logging.Logger
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd

/**
 * Kinds 0 and 2 act on the video directly. Kind 1 hands kind 0 (pause) to SdkExecutors.v, and any other
 * kind hands kind 2 (resume), each with a debug log.
 */
class VideoControlAction(
    private val videoAdHolder: NativeAdInfo,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val tapsellNativeVideoAd = videoAdHolder.info as TapsellNativeVideoAd
                tapsellNativeVideoAd.pauseVideo()
            }
            1 -> {
                SdkExecutors.v(VideoControlAction(videoAdHolder, 0))
                Logger.debug("Legacy", "observeLifeCycle: pauseVideo")
            }
            2 -> {
                val tapsellNativeVideoAd1 = videoAdHolder.info as TapsellNativeVideoAd
                tapsellNativeVideoAd1.resumeVideo()
            }
            else -> {
                SdkExecutors.v(VideoControlAction(videoAdHolder, 2))
                Logger.debug("Legacy", "observeLifeCycle: playVideo")
            }
        }
    }
}
