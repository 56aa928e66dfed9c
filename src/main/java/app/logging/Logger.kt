package app.logging

import app.ads.DispatchLambda
import com.google.android.gms.internal.measurement.SdkExecutors
import java.util.concurrent.CopyOnWriteArrayList

/** Log levels, lowest first; handlers filter by this order. */
enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR, WTF }

/** A tag an entry is filed under, such as "Mediator" or "Proxy". */
data class LogTag(val name: String)

/** Receives every entry the logger logs (the logcat logger, the Sentry reporter). */
interface LogHandler {
    fun log(item: LogEntry)
}

/**
 * One log entry. An entry with both [aggregationKey] and [aggregationDelay] (ms) is held back: the
 * entries of one key are logged together, as one [LogAggregate], once the delay passes without a
 * new one; [aggregationCallback] may fill in the aggregate first.
 */
open class LogEntry(
    val logger: Logger,
    var message: String? = null,
    var tags: Set<LogTag> = emptySet(),
    var level: LogLevel,
    var throwable: Throwable? = null,
    var overrideLevel: LogLevel? = null,
    data: Map<String, Any?>? = null,
) {
    val data = LinkedHashMap<String, Any?>().apply { if (data != null) putAll(data) }
    /** Data is written to logcat even when "logcatLogDataEnabled" is off. */
    var forceLogData = false
    /** The entry is also sent to the remote error reporter. */
    var remoteLog = false
    var aggregationKey: String? = null
    var aggregationDelay: Long? = null
    var aggregationCallback: ((LogAggregate) -> Any?)? = null

    fun withTags(vararg tags: LogTag) = apply { this.tags = this.tags + tags }

    fun withData(value: Any?, key: String) = apply { data[key] = value }

    fun log() = logger.log(this)
}

/** The entries logged under one aggregation key, logged as one entry. */
class LogAggregate(first: LogEntry, val entries: List<LogEntry>) :
    LogEntry(first.logger, first.message, first.tags, first.level, first.throwable, first.overrideLevel, first.data) {
    init {
        remoteLog = first.remoteLog
        forceLogData = first.forceLogData
    }
}

/** The mediation SDK's logger: builds entries and hands each to the registered [handlers]. */
object Logger {
    val handlers: MutableList<LogHandler> = CopyOnWriteArrayList()
    /** Entries waiting for their key's flush, by aggregation key (touched on the SDK thread only). */
    val pendingItems = LinkedHashMap<String, MutableList<Any?>>()
    /** The debounced trigger of each aggregation key. */
    val flushTriggers = LinkedHashMap<String, Any>()

    fun log(entry: LogEntry) {
        if (entry.aggregationKey != null && entry.aggregationDelay != null) {
            // DispatchLambda's last opcode queues the entry and (re)starts its key's debounce.
            SdkExecutors.d(DispatchLambda(entry, 28, this))
            return
        }
        for (handler in handlers) {
            try {
                handler.log(entry)
            } catch (e: Exception) {
                android.util.Log.e("Tapsell", "Log handler failed", e)
            }
        }
    }

    /** Logs the entries gathered under [key] as one aggregate built on [first]. */
    fun flush(key: String, first: LogEntry) = SdkExecutors.d {
        val items = pendingItems.remove(key)
        if (!items.isNullOrEmpty()) {
            val aggregate = LogAggregate(first, items.map { it as LogEntry })
            first.aggregationCallback?.invoke(aggregate)
            log(aggregate)
        }
    }

    private fun log(level: LogLevel, tag: String, message: String?, throwable: Throwable?, data: Array<out Pair<String, Any?>>) =
        LogEntry(this, message, setOf(LogTag(tag)), level, throwable, null, mapOf(*data)).log()

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.TRACE, tag, message, null, data)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.DEBUG, tag, message, null, data)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.INFO, tag, message, null, data)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.WARN, tag, message, null, data)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.ERROR, tag, message, null, data)

    fun error(tag: String, message: String?, throwable: Throwable?, vararg data: Pair<String, Any?>) =
        log(LogLevel.ERROR, tag, message, throwable, data)

    fun error(tag: String, throwable: Throwable, vararg data: Pair<String, Any?>) =
        log(LogLevel.ERROR, tag, throwable.message, throwable, data)

    fun wtf(tag: String, message: String, vararg data: Pair<String, Any?>) = log(LogLevel.WTF, tag, message, null, data)
}
