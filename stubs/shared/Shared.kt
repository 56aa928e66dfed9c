// Stand-ins for Pigeon's generated helpers under the names ServiceDispatcher uses (Flutter plugins are not served
// here): its reply, result and error builders.
package shared

import app.bridge2.PigeonError

typealias Reply = channels.Reply

object Results {
    @JvmStatic
    fun failure(error: Throwable): Result<Any?> = Result.failure(error)
}

object Builders {
    @JvmStatic
    fun buildError(code: String, message: String, details: String) = PigeonError(code, message, details)

    @JvmStatic
    fun joinParts(vararg parts: Any?): String = parts.joinToString("")
}

/** Holds the engine runtime. */
class EngineHolder(@JvmField val runtime: Any)
