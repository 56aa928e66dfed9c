// Stand-in for the Metrix Flutter plugin's attribution listener (the plugin is not on Maven Central; scrambled into
// ir.tapsell.sdk): each attribution goes to the stream handler [b] (DispatchLambda 14). Kind 27 is the Flutter
// embedding's "flutter/platform_views" handler over PlatformBridge's view requests [b].
package ir.tapsell.sdk

import android.net.NetworkCapabilities
import android.view.View
import channels.CreationRequest
import channels.ViewRequestHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ir.metrix.attribution.h_2
import java.nio.ByteBuffer

class r_2(@JvmField val b: Any?) : h_2, MethodChannel.MethodCallHandler {
    constructor(b: Any?, kind: Int) : this(b)

    /** "create" and "dispose" go to the view handler [b]; the other calls are not handled here. */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val handler = b as ViewRequestHandler
        when (call.method) {
            "create" -> handler.createPlatformView(
                CreationRequest(
                    call.argument<Int>("id")!!,
                    call.argument<String>("viewType")!!,
                    call.argument<ByteArray>("params")?.let { ByteBuffer.wrap(it) },
                    call.argument<Int>("direction") ?: View.LAYOUT_DIRECTION_LTR,
                )
            )
            "dispose" -> handler.onViewDisposed(call.arguments as Int)
            else -> return result.notImplemented()
        }
        result.success(null)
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
