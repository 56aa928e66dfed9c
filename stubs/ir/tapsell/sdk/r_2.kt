// Stand-in for the Metrix Flutter plugin's attribution listener (the plugin is not on Maven Central; scrambled into
// ir.tapsell.sdk): each attribution goes to the stream handler [b] (DispatchLambda 14). Kind 27 is the Flutter
// embedding's "flutter/platform_views" call parser: [b] is the channel (PlatformBridge kind 21), whose handler slot
// (its secondary) takes the calls; with no handler set, calls get no reply. For Scribe (PluginHub kind 26), [b] is the
// ScribeHandler the attached activity sets.
package ir.tapsell.sdk

import android.net.NetworkCapabilities
import android.view.View
import app.bridge.PlatformBridge
import channels.CreationRequest
import channels.ResizeRequest
import channels.TouchEvent
import channels.ViewRequestHandler
import com.adivery.sdk.networks.adivery.ResultForwarder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ir.metrix.attribution.AttributionListener
import java.nio.ByteBuffer

class r_2(@JvmField var b: Any?) : AttributionListener, MethodChannel.MethodCallHandler {
    constructor(b: Any?, kind: Int) : this(b)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = (b as PlatformBridge).secondary as ViewRequestHandler? ?: return
        fun int(key: String) = (call.argument<Number>(key))?.toInt()
        val id = int("id") ?: (call.arguments as? Int)
        try {
            when (call.method) {
                "create" -> {
                    val request = CreationRequest(
                        id!!,
                        call.argument<String>("viewType")!!,
                        call.argument<ByteArray>("params")?.let { ByteBuffer.wrap(it) },
                        int("direction") ?: View.LAYOUT_DIRECTION_LTR,
                        int("width") ?: 0,
                        int("height") ?: 0,
                    )
                    when {
                        call.argument<Boolean>("hybrid") == true -> handler.resizeView(request)
                        call.argument<Any>("width") != null -> return result.success(handler.computeViewId(request))
                        else -> handler.createPlatformView(request)
                    }
                }
                "dispose" -> handler.onViewDisposed(id!!)
                "resize" -> return handler.dispatchEvent(
                    ResizeRequest(id!!, int("width")!!, int("height")!!), ResultForwarder({ size: Any? -> result.success(size) }, 22)
                )
                "offset" -> handler.onViewMotion(id!!, call.argument<Double>("top")!!, call.argument<Double>("left")!!)
                "touch" -> {
                    val args = call.arguments as List<*>
                    handler.dispatchTouch(args)
                }
                "setDirection" -> handler.onViewChanged(id!!, int("direction")!!)
                "clearFocus" -> handler.onViewAttach(id!!)
                "synchronizeToNativeViewHierarchy" -> handler.setSurfaceFlag(call.arguments as Boolean)
                "isSurfaceControlEnabled" -> return result.success(handler.isSurfaceControlEnabled())
                else -> return result.notImplemented()
            }
            result.success(null)
        } catch (e: IllegalStateException) {
            result.error("error", e.message, null)
        }
    }

    /** A touch as Dart lists it: [id, downTime, eventTime, action, pointerCount, properties, coords [[x, y, ...]], ...]. */
    private fun ViewRequestHandler.dispatchTouch(args: List<*>) {
        val coords = (args[6] as List<*>).first() as List<*>
        dispatchGesture(
            TouchEvent((args[0] as Number).toInt(), (args[3] as Number).toInt(),
                (coords[7] as Number).toFloat(), (coords[8] as Number).toFloat())
        )
    }

    companion object {
        /** The network state [capabilities] describe; none is not connected. */
        @JvmStatic
        fun p(capabilities: NetworkCapabilities?) = NetworkState(
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true,
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) != true,
        )
    }
}
