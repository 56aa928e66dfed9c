// Stand-in for the pieces of Sentry's SendCachedEnvelopeFireAndForgetIntegration (CallbackRunnable kind 3) under the
// names the tree uses: its options' logger and connection status, the hub's rate limiter and the cached sender.
package app.telemetry

import java.util.concurrent.atomic.AtomicBoolean

enum class LogLevel { DEBUG, INFO, WARNING, ERROR, FATAL }

enum class ConnectionStatus { UNKNOWN, CONNECTED, DISCONNECTED, NO_PERMISSION }

enum class DataCategory { All, Error, Session, Transaction }

interface TelemetryLogger {
    fun log(level: LogLevel, message: String)

    fun logException(level: LogLevel, message: String, error: Throwable)
}

/** Writes to logcat under "Sentry". */
class LogcatTelemetryLogger : TelemetryLogger {
    override fun log(level: LogLevel, message: String) {
        android.util.Log.println(if (level >= LogLevel.ERROR) android.util.Log.ERROR else android.util.Log.INFO, "Sentry", message)
    }

    override fun logException(level: LogLevel, message: String, error: Throwable) =
        log(level, message + "\n" + android.util.Log.getStackTraceString(error))
}

class TelemetryOptions(
    @JvmField val logger: TelemetryLogger = LogcatTelemetryLogger(),
    @JvmField val connectionStatusProvider: ConnectionStatus? = null,
)

/** Categories whose sending is paused. */
class RateLimiter(@JvmField val limited: MutableSet<DataCategory> = HashSet()) {
    fun isLimited(category: DataCategory) = category in limited || DataCategory.All in limited
}

open class EventHub(@JvmField val limiter: RateLimiter? = null) {
    fun rateLimiter(): RateLimiter? = limiter
}

/** Sends the envelopes cached on disk. */
fun interface CachedSender {
    fun send()
}

class TelemetryComponent(@JvmField val senderFactory: Any?) {
    @JvmField val closed = AtomicBoolean(false)
    @JvmField val started = AtomicBoolean(false)
    @JvmField var connectionStatus: ConnectionStatus? = null
    @JvmField var sender: CachedSender? = null
}

typealias SenderFactoryHolder = TelemetryComponent
