// Stand-in for Pigeon's generated error helpers and reply type (webview_flutter_android; not served here).
package platform

import app.bridge2.PigeonError

typealias PlatformReply = channels.Reply

object ErrorFormatter {
    /** Hands [error] from the Dart side of [api] to [callback]. */
    @JvmStatic
    fun reportFailure(error: PigeonError, api: String, callback: (Result<Any?>) -> Unit) = callback(Result.failure(error))

    /** Hands a channel error (Dart not reached) to [callback]. */
    @JvmStatic
    fun reportChannelError(code: String, message: String, details: String, api: String, callback: (Result<Any?>) -> Unit) =
        callback(Result.failure(PigeonError(code, message, details)))
}
