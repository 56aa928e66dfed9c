package app.sentry

import app.lifecycle.TaskRunner
import app.logging.LogEntry
import app.logging.LogHandler
import app.logging.Logger
import com.google.android.gms.internal.measurement.SdkExecutors
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the log entries marked for remote logging to Sentry through [reporter],
 * while an envelope address is configured.
 */
class SentryLogger(val reporter: SentryReporter, val config: SentryConfig) : LogHandler, TaskRunner {

    /** Re-applies the config whenever it changes. */
    fun start() {
        config.configStore.listeners.add { SdkExecutors.d { runTask() } }
    }

    /** Registers or removes this handler as the config allows. */
    override fun runTask() {
        if (config.envelopeUrl.isNotEmpty()) {
            if (this !in Logger.handlers) Logger.handlers.add(this)
        } else {
            Logger.handlers.remove(this)
        }
    }

    override fun log(item: LogEntry) {
        if (!item.remoteLog) return
        val data = item.data.mapValues { it.value.toString() } + ("tags" to item.tags.joinToString { it.name })
        SdkExecutors.d {
            @Suppress("UNCHECKED_CAST")
            val call = reporter.createEnvelopeCall(item.message, item.level, data, item.throwable) as Call<Any?>
            call.enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) = Unit

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    android.util.Log.w("Tapsell", "Unable to send the error report", t)
                }
            })
        }
    }
}
