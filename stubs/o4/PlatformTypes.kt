// Stand-in for Flutter embedding types under their scrambled names (o4; not served here): the "flutter/platform"
// enums (platformtypes under other names) and the method-call result (o_2) that replies through the channel's codec.
package o4

import app.bridge.CompositeAdapter
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

typealias i_2 = platformtypes.SystemUiOverlay
typealias h_2 = platformtypes.SystemUiMode
typealias c_2 = platformtypes.Brightness

/** The result of a call that arrived through [owner] (kind 1: a CompositeAdapter over its channel): one reply each. */
class o_2(private val owner: Any?, private val kind: Int, private val reply: BinaryMessenger.BinaryReply?) : MethodChannel.Result {
    private val codec get() = ((owner as CompositeAdapter).b as MethodChannel).c

    override fun success(result: Any?) = reply!!.a(codec.encodeSuccessEnvelope(result))

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        reply!!.a(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

    override fun notImplemented() = reply!!.a(null)
}
