// Stand-in for the Flutter embedding's "flutter/platform_views" channel types (its PlatformViewsChannel requests and
// handler; the embedding is not served here), and two small holders PlatformBridge builds.
package channels

import com.adivery.sdk.networks.adivery.ResultForwarder
import java.nio.ByteBuffer

/** A view Dart asks for: its id and type, the encoded creation params and the layout direction. */
class CreationRequest(
    @JvmField val viewId: Int,
    @JvmField val viewType: String,
    @JvmField val params: ByteBuffer?,
    @JvmField val direction: Int,
    @JvmField val width: Int = 0,
    @JvmField val height: Int = 0,
)

class ResizeRequest(@JvmField val viewId: Int, @JvmField val width: Int = 0, @JvmField val height: Int = 0)

/** A touch on a view: its action and position. */
class TouchEvent(@JvmField val viewId: Int, @JvmField val action: Int = 0, @JvmField val x: Float = 0f, @JvmField val y: Float = 0f)

/** What the "flutter/platform_views" calls do. */
interface ViewRequestHandler {
    fun createPlatformView(request: CreationRequest)

    fun computeViewId(request: CreationRequest): Long

    fun resizeView(request: CreationRequest)

    fun dispatchEvent(request: ResizeRequest, reply: ResultForwarder)

    fun onViewChanged(viewId: Int, direction: Int)

    fun onViewDisposed(viewId: Int)

    fun onViewMotion(viewId: Int, x: Double, width: Double)

    fun onViewAttach(viewId: Int)

    fun dispatchGesture(touch: TouchEvent)

    fun setSurfaceFlag(enabled: Boolean)

    fun isSurfaceControlEnabled(): Boolean
}

/** A time source over the clock's stored state [storage]. */
class TimeSource(@JvmField val storage: timing.ClockStorage)

/** Holds one [value]. */
class ValueHolder(@JvmField val value: Any?)

/** The Flutter embedding's method-call result under the name the tree imports it by. */
typealias ChannelResult = io.flutter.plugin.common.MethodChannel.Result

/** A Pigeon host API's message handler (bound on a BasicMessageChannel by the webview plugin stand-in). */
interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

/** Where a handler's answer goes. */
fun interface Reply {
    fun sendMessage(o: Any?)
}
