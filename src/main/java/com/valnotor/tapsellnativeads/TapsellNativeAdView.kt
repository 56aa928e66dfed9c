package com.valnotor.tapsellnativeads

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import com.google.android.gms.internal.measurement.SdkExecutors
import io.flutter.plugin.platform.PlatformView
import ir.metrix.analytics.NativeAdDestroyAction
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer
import nativeads.AdStyle
import nativeads.AdTemplate
import nativeads.LoadTask
import tapsell.nativeads.NativeAdException
import tapsell.nativeads.PluginState
import app.sdk.SdkUtils

class TapsellNativeAdView(
    context: Context,
    id: Int,
    messenger: BinaryMessenger,
    params: Map<String, Any?>
) : PlatformView {

    /**
     * One channel per view id, so id 3 uses "tapsell_native_ads/view_3" and views never share
     * messages.
     */
    val channel: MethodChannel =
        MethodChannel(messenger, "tapsell_native_ads/view_$id")

    /**
     * A missing or non-string zoneId becomes empty, which makes init report a failure.
     */
    val zoneId: String = params["zoneId"] as? String ?: ""
    /**
     * A missing or unknown template falls back to COMPACT.
     */
    val template: AdTemplate = when (params["template"] as? String) {
        "compact" -> AdTemplate.COMPACT
        "feed" -> AdTemplate.FEED
        "media" -> AdTemplate.MEDIA
        else -> AdTemplate.COMPACT
    }
    /**
     * If the style map cannot be turned into an AdStyle, style is null rather than the constructor
     * throwing.
     */
    val style: AdStyle? = (params["style"] as? Map<*, *>)?.let {
        runCatching { SdkUtils.parseNativeAdStyle(it) }.getOrNull()
    }

    val mainHandler = Handler(Looper.getMainLooper())
    val adView: NativeAdViewContainer

    // Id of the loaded native ad, if any.
    var adId: String? = null

    // Pending load action, kept so it can be removed from PluginState.pendingActions
    // if this view is disposed before it runs.
    var loadTask: LoadTask? = null

    // Pending timeout callback posted to mainHandler.
    var timeoutTask: Runnable? = null

    // Set in dispose(); checked before reporting results so a disposed view stays silent.
    @Volatile
    var destroyed = false

    override fun getView(): View = adView

    init {
        val resId = when (template) {
            AdTemplate.COMPACT -> R.layout.tapsell_native_ad_compact
            AdTemplate.FEED -> R.layout.tapsell_native_ad_feed
            AdTemplate.MEDIA -> R.layout.tapsell_native_ad_media
        }
        // Each template layout's root must be a NativeAdViewContainer, or this cast throws.
        adView = LayoutInflater.from(context).inflate(resId, null, false) as NativeAdViewContainer
        adView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        adView.visibility = View.INVISIBLE

        // Apply the bundled fonts to every TextView in the layout, keeping bold text bold.
        val regularTypeface = runCatching {
            Typeface.createFromAsset(context.assets, "fonts/IRANYekanX-Regular.ttf")
        }.getOrNull()
        val boldTypeface = runCatching {
            Typeface.createFromAsset(context.assets, "fonts/IRANYekanX-Bold.ttf")
        }.getOrNull()
        applyTypefaces(adView) { textView ->
            val typeface = if (textView.typeface?.isBold == true) boldTypeface else regularTypeface
            if (typeface != null) textView.typeface = typeface
        }

        if (zoneId.isEmpty()) {
            PluginState.logDebug("TapsellNativeAdView created with an empty zoneId; failing immediately.")
            // destroyed is still false here, so this failure is always sent.
            sendFailure("requestFailed")
        } else {
            val retryTask = LoadTask(this, context)
            loadTask = retryTask

            // Load right away once the SDK is ready; otherwise queue the load until it is.
            synchronized(PluginState) {
                if ((PluginState.sdkInitialized || PluginState.sdkReady) && PluginState.activity != null) {
                    retryTask.invoke()
                } else {
                    PluginState.pendingActions.add(retryTask)
                }
            }
        }
    }

    fun runOnMainThread(block: () -> Unit) {
        // Runs inline on the main thread; from any other thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    fun sendFailure(reason: String) {
        if (destroyed) return
        channel.invokeMethod("onAdFailedToLoad", mapOf("reason" to reason), null)
    }

    override fun dispose() {
        // Mark this view as gone first so callbacks still in flight do nothing.
        destroyed = true

        // Removing the pending timeout keeps it from firing after disposal.
        timeoutTask?.let { mainHandler.removeCallbacks(it) }
        timeoutTask = null

        loadTask?.let { pendingTask ->
            synchronized(PluginState) {
                PluginState.pendingActions.remove(pendingTask)
            }
        }
        loadTask = null

        adId?.let { id ->
            SdkExecutors.d(NativeAdDestroyAction(id, 17))
            PluginState.logDebug("Destroyed native ad $id (zoneId=$zoneId).")
        }

        adId = null

        // Clearing the handler stops later Dart calls from reaching this disposed view.
        channel.setMethodCallHandler(null)
    }

    companion object {
        /** Runs [task] for [view] on the main thread, unless the view has been disposed by then. */
        fun dispatch(view: TapsellNativeAdView, task: () -> Unit) {
            view.runOnMainThread { if (!view.destroyed) task() }
        }

        /** Reports [failure] to Dart on [view]'s channel. */
        fun notifyFailure(view: TapsellNativeAdView, failure: NativeAdException) {
            dispatch(view) { view.sendFailure(failure.message ?: "requestFailed") }
        }

        /**
         * Walks the whole view tree depth-first, calling applier on every TextView.
         */
        fun applyTypefaces(view: View, applier: (TextView) -> Unit) {
            if (view is TextView) applier.invoke(view)
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applyTypefaces(view.getChildAt(i), applier)
                }
            }
        }
    }
}
