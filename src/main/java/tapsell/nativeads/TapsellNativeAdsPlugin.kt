/*
 * Connects the Dart side to native ad views. On engine attach it opens the method channel and
 * registers the view factory; on detach it removes the channel handler. Each initialize call
 * updates the shared logging flag, but only the first one starts listening, and it does so under
 * the PluginState lock. The activity callbacks copy the current activity into PluginState under
 * that same lock and, on attach, run any actions that were queued.
 */
package tapsell.nativeads

import android.app.Activity
import app.ads.bridge.NativeAdViewFactory
import com.google.android.gms.internal.measurement.SdkExecutors
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ui.DelayedTask

/**
 * Flutter plugin entry for the `tapsell_native_ads` package.
 *
 * Responsibilities:
 *  - Defines the `tapsell_native_ads` MethodChannel, on which the Dart side can call
 *    `initialize`. That call only records the logging flag and starts listening once;
 *    it does not configure the SDK itself.
 *  - Registers a [NativeAdViewFactory] for the platform-view type
 *    `tapsell_native_ads/native_ad_view`.
 *  - Mirrors the current activity into [PluginState].
 */
class TapsellNativeAdsPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Non-null only between attaching to and detaching from the engine.
     */
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger

        val methodChannel = MethodChannel(messenger, "tapsell_native_ads")
        methodChannel.setMethodCallHandler(this)
        channel = methodChannel

        val factory = NativeAdViewFactory(messenger)
        // The Dart side must use this exact view type string to create the view.
        binding.platformViewRegistry.registerViewFactory("tapsell_native_ads/native_ad_view", factory)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is cleared first, so no further calls reach this instance once the channel
        // is dropped.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                // A missing appId becomes an empty string; it is used only in log messages.
                val appId = call.argument<String>("appId") ?: ""
                val loggingEnabled = call.argument<Boolean>("loggingEnabled") ?: false
                synchronized(PluginState) {
                    // Set before logging, so the messages below follow the new value; repeat calls
                    // can switch logging on or off.
                    PluginState.loggingEnabled = loggingEnabled
                    // Checking and setting listening happen under one lock, so only the first of
                    // several concurrent calls starts listening.
                    if (PluginState.listening) {
                        PluginState.logDebug("initialize() called again (appId=$appId) — already listening for SDK init, ignoring.")
                    } else {
                        PluginState.listening = true
                        PluginState.logDebug(
                            "initialize() called (appId=$appId). The Tapsell SDK itself auto-initializes from the " +
                                "AndroidManifest TapsellMediationAppKey placeholder; this call only starts listening for " +
                                "that to complete."
                        )
                        // Hand the SDK callback over once, then post a follow-up task after a fixed delay.
                        SdkExecutors.d(ir.tapsell.mediation.InitAction(androidx.media3.common.audio.e(14), 2))
                        // Posted to the main looper with a delay of 7000 ms.
                        PluginState.mainHandler.postDelayed(DelayedTask(2), 7000L)
                    }
                }
                // Both branches reply with null, so a repeated call is not an error.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    // region ActivityAware
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity: Activity = binding.activity
        synchronized(PluginState) {
            PluginState.activity = activity
            // flushPendingActions takes the same monitor, which is reentrant, so this call does
            // not block. It runs queued actions only if a readiness flag is also set.
            PluginState.flushPendingActions()
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // With no activity, later flushes do nothing until an activity is attached again.
        synchronized(PluginState) { PluginState.activity = null }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        val activity: Activity = binding.activity
        synchronized(PluginState) {
            PluginState.activity = activity
            PluginState.flushPendingActions()
        }
    }

    override fun onDetachedFromActivity() {
        synchronized(PluginState) { PluginState.activity = null }
    }
    // endregion
}
