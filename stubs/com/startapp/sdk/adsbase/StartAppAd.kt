// Stand-in for the Start.io ad SDK (com.startapp.sdk), which no registry serves. An ad service is not rebuilt: an ad
// loads after StartAppSDK.init, on the main thread and with no network, unless its mode is in StandInStartApp.unfilledModes;
// a shown ad waits for the user's click, the video's end and the close (StandInStartApp.click, completeVideo, close).
// Only the members the Start.io adapter calls.
package com.startapp.sdk.adsbase

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.adlisteners.VideoListener
import java.util.concurrent.ConcurrentHashMap

object StartAppSDK {
    /** The app id the app initialized the SDK with; null before init. */
    @Volatile
    var appId: String? = null
        private set

    /** Whether the SDK shows its own ad when the user returns to the app. */
    @Volatile
    var returnAds = true
        private set

    @JvmStatic
    fun init(context: Context, appId: String) {
        this.appId = appId
    }

    @JvmStatic
    fun enableReturnAds(enabled: Boolean) {
        returnAds = enabled
    }
}

/** An ad; [errorMessage] tells why it did not load or show. */
open class Ad {
    var errorMessage: String? = null
}

/** The request's preferences. */
class AdPreferences

class StartAppAd(context: Context) : Ad() {
    enum class AdMode { FULLPAGE, REWARDED_VIDEO }

    private var loaded = false
    internal var display: AdDisplayListener? = null
    internal var video: VideoListener? = null

    /** Loaded and not shown yet. */
    val isReady: Boolean get() = loaded

    fun loadAd(mode: AdMode, preferences: AdPreferences?, listener: AdEventListener) = StandInStartApp.post {
        errorMessage = when {
            StartAppSDK.appId == null -> "SDK not initialized"
            mode in StandInStartApp.unfilledModes -> "No fill for $mode"
            else -> null
        }
        loaded = errorMessage == null
        if (loaded) listener.onReceiveAd(this) else listener.onFailedToReceiveAd(this)
    }

    fun setVideoListener(listener: VideoListener) {
        video = listener
    }

    /** Shows the loaded ad: it is displayed, and the user's actions come through [StandInStartApp]. */
    fun showAd(listener: AdDisplayListener): Boolean {
        if (!loaded) {
            errorMessage = "Ad not ready"
            StandInStartApp.post { listener.adNotDisplayed(this) }
            return false
        }
        loaded = false
        display = listener
        StandInStartApp.shown.add(this)
        StandInStartApp.post { listener.adDisplayed(this) }
        return true
    }
}

/** What a test sets up and plays on the stand-in. */
object StandInStartApp {
    private val main = Handler(Looper.getMainLooper())

    /** Modes the network has no ad for: their loads fail. */
    val unfilledModes: MutableSet<StartAppAd.AdMode> = ConcurrentHashMap.newKeySet()

    /** The ads on screen. */
    val shown: MutableSet<StartAppAd> = ConcurrentHashMap.newKeySet()

    /** The user clicks every ad on screen. */
    fun click() = shown.forEach { post { it.display?.adClicked(it) } }

    /** The video of every ad on screen plays to its end. */
    fun completeVideo() = shown.forEach { post { it.video?.onVideoCompleted() } }

    /** The user closes every ad on screen. */
    fun close() = shown.toList().forEach { shown.remove(it); post { it.display?.adHidden(it) } }

    /** Calls back later on the main thread, as the SDK does. */
    fun post(callback: () -> Unit) {
        main.post(callback)
    }
}
