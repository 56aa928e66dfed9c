// Stand-in for Pigeon's generated error builder (webview_flutter_android; not served here).
package app.common

import app.bridge2.PigeonError

object Failures {
    @JvmStatic
    fun create(code: String, message: String, details: String) = PigeonError(code, message, details)
}
