// Stand-in for the Metrix analytics SDK's logger (Metrix is not on Maven Central; the code also names it MetrixLogs,
// LogRegistry, SdkLog, Logging and LogDispatcher): builds entries and writes them to logcat under the tag "Metrix";
// entries with an aggregation key and delay are gathered per key (DispatchLambda 9) and written once, as one entry.
package metrixlog

import android.util.Log
import app.ads.DispatchLambda

/** One Metrix log entry (named WorkInfoHolder in DispatchLambda); [level] is an android.util.Log priority. */
class MetrixLogEntry(private val logger: MetrixLog, @JvmField val level: Int) {
    var message: String? = null
    var throwable: Throwable? = null
    val tags = LinkedHashSet<String>()
    val data = LinkedHashMap<String, Any?>()
    /** Written even below the logger's level. */
    var forced = false
    var aggregationKey: String? = null
    var aggregationDelay: Long? = null

    fun withTags(vararg tags: String) = apply { this.tags.addAll(tags) }

    fun withData(value: Any?, key: String) = apply { data[key] = value }

    fun log() = logger.log(this)
}

class MetrixLog {
    /** Entries waiting for their key's flush, by aggregation key. */
    val pendingItems = LinkedHashMap<String, MutableList<Any?>>()
    /** The debounced trigger of each aggregation key. */
    val flushTriggers = LinkedHashMap<String, Any>()
    /** Entries below this level are dropped unless forced. */
    var level = Log.INFO

    fun log(entry: MetrixLogEntry) {
        if (entry.aggregationKey != null && entry.aggregationDelay != null) {
            synchronized(this) { DispatchLambda(entry, 9, this).invoke() }
            return
        }
        if (entry.level < level && !entry.forced) return
        val text = entry.tags.joinToString(", ", "[", "] ") + (entry.message ?: "") +
            (if (entry.data.isEmpty()) "" else " ${entry.data}") +
            (entry.throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        Log.println(entry.level, "Metrix", text)
    }

    /** Writes the entries gathered under [key] as one entry built on [first], with their count. */
    fun flush(key: String, first: MetrixLogEntry) {
        val items = synchronized(this) { pendingItems.remove(key) } ?: return
        val entry = MetrixLogEntry(this, first.level)
        entry.message = first.message
        entry.throwable = first.throwable
        entry.forced = first.forced
        entry.tags.addAll(first.tags)
        entry.data.putAll(first.data)
        entry.data["Count"] = items.size
        log(entry)
    }

    fun newErrorEntry() = MetrixLogEntry(this, Log.ERROR)

    fun newInfoEntry() = MetrixLogEntry(this, Log.INFO)

    private fun log(level: Int, tag: String, message: String?, throwable: Throwable?, data: Array<out Pair<String, Any?>>) =
        MetrixLogEntry(this, level).also {
            it.message = message
            it.throwable = throwable
            it.tags.add(tag)
            it.data.putAll(data)
        }.log()

    fun trace(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.VERBOSE, tag, message, null, data)

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.DEBUG, tag, message, null, data)

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.INFO, tag, message, null, data)

    fun warn(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.WARN, tag, message, null, data)

    fun error(tag: String, message: String, vararg data: Pair<String, Any?>) = log(Log.ERROR, tag, message, null, data)

    fun error(throwable: Throwable, vararg data: Pair<String, Any?>) = log(Log.ERROR, "Error", throwable.message, throwable, data)

    companion object {
        @JvmField
        val logger = MetrixLog()
    }
}
