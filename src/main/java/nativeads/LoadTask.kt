package nativeads

import android.app.Activity
import android.content.Context
import app.ads.MultiStepAction
import com.valnotor.tapsellnativeads.TapsellNativeAdView
import tapsell.nativeads.NativeAdHolder
import tapsell.nativeads.PluginState

/**
 * Starts its view's ad request: asks the SDK for a native ad of the view's zone with the current
 * activity, and posts the request's timeout, which reports "timeout" unless a result ends it first.
 */
class LoadTask(private val view: TapsellNativeAdView, private val context: Context) : () -> Unit {
    override fun invoke() {
        view.loadTask = null
        val activity = PluginState.activity ?: context as? Activity ?: return
        val timeout = Runnable {
            view.timeoutTask = null
            view.sendFailure("timeout")
        }
        view.timeoutTask = timeout
        view.mainHandler.postDelayed(timeout, TIMEOUT_MS)
        PluginState.logDebug("Requesting a native ad for zone ${view.zoneId}.")
        MultiStepAction(view.zoneId, 6, activity, NativeAdHolder(view)).invoke()
    }

    companion object {
        const val TIMEOUT_MS = 30_000L
    }
}
