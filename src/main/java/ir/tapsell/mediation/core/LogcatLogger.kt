/*
 * Acts as a LogHandler that writes entries to Android logcat. Both the threshold and the data
 * switches are read from ConfigStore on every call, so configuration changes apply to the next
 * entry. An entry is filtered by level, then given a tag and a message, and is finally sent to the
 * Log method that matches its level, with or without the throwable.
 */
package ir.tapsell.mediation.core

import app.bridge.ConfigStore
import app.logging.LogEntry
import app.logging.LogHandler
import app.logging.LogLevel
import text.StringUtils

internal class LogcatLogger(private val config: ConfigStore) : LogHandler {

    override fun log(item: LogEntry) {
        // An empty or missing "logcatLogLevel" falls back to INFO. A non-empty string that names
        // no LogLevel makes valueOf throw, which also stops this entry from being logged.
        val logLevel = config.getString("logcatLogLevel", "").ifEmpty { null }
            ?.let { LogLevel.valueOf(it) } ?: LogLevel.INFO
        val effectiveLogLevel = item.overrideLevel ?: item.level
        if (logLevel > effectiveLogLevel) return
        // With data logging on, the tag names are joined with " , " and passed with 23 through
        // StringUtils.truncate before "Tapsell " is prefixed. Otherwise the plain "Tapsell" tag is
        // used.
        val logTag = if (config.getBoolean("logcatLogDataEnabled", false)) {
            "Tapsell " + StringUtils.truncate(23, item.tags.joinToString(" , ", transform = LogMessageExtractor))
        } else {
            "Tapsell"
        }
        var message = item.message
        val throwable = item.throwable
        // forceLogData lets an entry attach its data even when data logging is off. A null message
        // is appended by StringBuilder as the text "null".
        if (config.getBoolean("logcatLogDataEnabled", false) || item.forceLogData) {
            val sb = StringBuilder()
            sb.append(message)
            sb.append("  ")
            sb.append(item.data)
            message = sb.toString()
        }
        val level = item.overrideLevel ?: item.level
        if (throwable == null) {
            when (level) {
                LogLevel.TRACE -> android.util.Log.v(logTag, message ?: "")
                LogLevel.DEBUG -> android.util.Log.d(logTag, message ?: "")
                LogLevel.INFO -> android.util.Log.i(logTag, message ?: "")
                LogLevel.WARN -> android.util.Log.w(logTag, message ?: "")
                LogLevel.ERROR -> android.util.Log.e(logTag, message ?: "")
                LogLevel.WTF -> android.util.Log.wtf(logTag, message ?: "")
            }
        } else {
            when (level) {
                LogLevel.TRACE -> android.util.Log.v(logTag, message, throwable)
                LogLevel.DEBUG -> android.util.Log.d(logTag, message, throwable)
                LogLevel.INFO -> android.util.Log.i(logTag, message, throwable)
                LogLevel.WARN -> android.util.Log.w(logTag, message, throwable)
                LogLevel.ERROR -> android.util.Log.e(logTag, message, throwable)
                // A null message together with a throwable uses the wtf overload that takes only
                // the tag and the throwable.
                LogLevel.WTF -> if (message == null) {
                    android.util.Log.wtf(logTag, throwable)
                } else {
                    android.util.Log.wtf(logTag, message, throwable)
                }
            }
        }
    }
}
