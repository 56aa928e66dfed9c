// Stand-in for the Adivery Flutter plugin's Android class (the plugin is not on Maven Central). It makes no answer of
// its own: Dart's calls on the channel "adivery" (the plugin's Dart API: initialize {appId}, setLoggingEnabled
// {isLoggingEnabled}, prepareRewardedAd / prepareInterstitialAd / prepareAppOpenAd / isLoaded / show {placementId})
// go to the Adivery core, whose events AdEventListener2 sends back on the channel through AdEventSink; the banner view
// "adivery/banner_ad" is the app's NativeAdViewFactory (kind 0) with the engine's messenger.
package app.ads.bridge

import com.adivery.sdk.Adivery
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec

class AdiveryPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    private lateinit var binding: FlutterPlugin.FlutterPluginBinding

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.binding = binding
        val channel = MethodChannel(binding.binaryMessenger, "adivery").also { channel = it }
        channel.setMethodCallHandler(this)
        Adivery.addGlobalListener(AdEventListener2(AdEventSink(channel)))
        binding.platformViewRegistry.registerViewFactory("adivery/banner_ad", NativeAdViewFactory(StandardMessageCodec.INSTANCE, binding.binaryMessenger))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val placementId = call.argument<String>("placementId")
        when (call.method) {
            "initialize" -> Adivery.configure(binding.applicationContext, call.argument<String>("appId")!!)
            "setLoggingEnabled" -> Adivery.setLoggingEnabled(call.argument<Boolean>("isLoggingEnabled") == true)
            "prepareRewardedAd" -> Adivery.prepareRewardedAd(placementId!!)
            "prepareInterstitialAd" -> Adivery.prepareInterstitialAd(placementId!!)
            "prepareAppOpenAd" -> Adivery.prepareAppOpenAd(placementId!!)
            "isLoaded" -> return result.success(Adivery.isLoaded(placementId!!))
            "show" -> Adivery.showAd(placementId!!)
            else -> return result.notImplemented()
        }
        result.success(null)
    }
}
