/*
 * Registers the app's Flutter plugins with an engine: Tapsell native ads, Adivery, Metrix,
 * WebView, Firebase core and messaging, and analytics.
 */
package io.flutter.plugins

import app.ads.bridge.AdiveryPlugin
import io.flutter.embedding.engine.FlutterEngine
import tapsell.nativeads.TapsellNativeAdsPlugin

/** The app's plugin registrant, as the Flutter tool generates it: adds each plugin to the engine. */
object GeneratedPluginRegistrant {
    /**
     * JvmStatic lets Java callers invoke it on the class itself, with no instance.
     */
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        // Plugins are added to the engine in the order listed.
        flutterEngine.plugins.add(TapsellNativeAdsPlugin())
        flutterEngine.plugins.add(AdiveryPlugin())
        flutterEngine.plugins.add(analyticsbridge.MetrixPlugin())
        flutterEngine.plugins.add(io.flutter.plugins.webviewflutter.WebViewFlutterPlugin())
        flutterEngine.plugins.add(io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin())
        flutterEngine.plugins.add(io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin())
        flutterEngine.plugins.add(app.analytics.AnalyticsPlugin())
    }
}
