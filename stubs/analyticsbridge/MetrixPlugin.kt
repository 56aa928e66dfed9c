// Stand-in for the Metrix Flutter plugin (not on Maven Central): its method channel "metrix" calls the SDK's setters
// (user attributes, gender, whether the SDK may open a deferred deeplink), and its event channels carry what the SDK
// tells: "metrix/session_id", "metrix/session_number", "metrix/attribution", "metrix/user_id" and "metrix/deeplink".
// Each stream's listener is handed to the SDK once Dart first listens.
package analyticsbridge

import app.ads.DispatchLambda
import app.analytics.AnalyticsHost
import app.analytics.EventCallback
import app.analytics.EventCallbackHolder
import app.analytics.UserGender
import app.attribution.DeeplinkTracker
import app.prefs.StringRecorder
import app.sdk.init.SdkTaskLambda
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import ir.metrix.internal.CoreLifecycle_Provider
import ir.tapsell.sdk.N_2
import ir.tapsell.sdk.r_2

class MetrixPlugin : FlutterPlugin {
    private val sessionIds = SessionIdStreamHandler()
    private val sessionNumbers = EventCallbackHolder()
    private val attributions = AttributionStreamHandler()
    private val deeplinks = DeeplinkTracker(StringRecorder())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        MethodChannel(messenger, "metrix").setMethodCallHandler { call, result ->
            when (call.method) {
                "setUserAttributes" -> call.argument<Map<String, String>>("attributes")
                    ?.forEach { (key, value) -> DispatchLambda(key, 12, value).invoke() }
                "setUserGender" -> SdkTaskLambda(UserGender.valueOf(call.argument<String>("gender")!!), 19).invoke()
                "shouldLaunchDeeplink" -> deeplinks.lastValue = call.argument<Boolean>("launch") ?: true
                "getDeeplink" -> return@setMethodCallHandler result.success(deeplinks.store.value)
                else -> return@setMethodCallHandler result.notImplemented()
            }
            result.success(null)
        }
        stream(messenger, "metrix/session_id", { sessionIds.sink = it }) { SdkTaskLambda(N_2(sessionIds), 20) }
        stream(messenger, "metrix/session_number", { sink -> sessionNumbers.callback = sink?.let { EventCallback(it::send) } }) {
            SdkTaskLambda(AnalyticsHost(sessionNumbers), 21)
        }
        stream(messenger, "metrix/attribution", { attributions.sink = it }) { SdkTaskLambda(r_2(attributions), 22) }
        var userIds: EventSink? = null
        stream(messenger, "metrix/user_id", { userIds = it }) { SdkTaskLambda(ir.metrix.UserIdListener { id -> userIds?.send(id) }, 25) }
        stream(messenger, "metrix/deeplink", { deeplinks.store.onRecord = it }) { SdkTaskLambda(deeplinks, 23) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit

    /** Keeps Dart's sink in [attach] while it listens; the SDK gets the stream's [listener] on the first listen. */
    private fun stream(messenger: BinaryMessenger, name: String, attach: (EventSink?) -> Unit, listener: () -> SdkTaskLambda) {
        var registered = false
        EventChannel(messenger, name).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                attach(EventSink(events::success))
                if (registered) return
                registered = CoreLifecycle_Provider.get_2().a.reached
                listener().invoke()
            }

            override fun onCancel(arguments: Any?) = attach(null)
        })
    }
}
