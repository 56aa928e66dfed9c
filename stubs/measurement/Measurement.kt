// Stand-in for Play services measurement's trigger-URI registration (Play services is not on Maven Central): the
// pending trigger URIs, their registration one at a time with back-off (PlatformBridge kind 15 gets each outcome),
// the service's flags, logger and stored source timestamps.
package measurement

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import app.bridge.PlatformBridge
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** A trigger URI from one ad source, taken at [timestamp]. */
class TriggerUri(@JvmField val uri: String, @JvmField val source: Int, @JvmField val timestamp: Long)

/** A setting with its default value. */
class Flag(private val default: Any) {
    fun get(appId: String?): Any = default
}

object Flags {
    @JvmField val classifyTriggerErrors = Flag(true)

    /** Seconds; the retry delay doubles up to this. */
    @JvmField val maxTriggerRetryDelay = Flag(64)
}

class MeasurementConfig {
    fun getBoolean(appId: String?, flag: Flag) = flag.get(appId) as Boolean
}

/** Log levels, each writing to logcat under "Measurement"; the values are logged as they are. */
class Logger {
    class Level(private val priority: Int) {
        fun record(subject: Any?, message: String, vararg values: Any?) =
            Log.println(priority, "Measurement", "$message: " + listOf(subject, *values).joinToString())
    }

    @JvmField val error = Level(Log.ERROR)
    @JvmField val warn = Level(Log.WARN)
    @JvmField val verbose = Level(Log.VERBOSE)

    companion object {
        @JvmStatic
        fun safeValue(value: Any?): Any? = value
    }
}

/** The source timestamps of registered URIs, kept as the parallel arrays "uriSources" and "uriTimestamps". */
class MeasurementStore {
    class BundleValue {
        var value = Bundle()
            private set

        fun set(bundle: Bundle) {
            value = bundle
        }
    }

    @JvmField val uriTimestamps = BundleValue()

    fun readUriTimestamps(): SparseArray<Long> {
        val bundle = uriTimestamps.value
        val sources = bundle.getIntArray("uriSources") ?: IntArray(0)
        val times = bundle.getLongArray("uriTimestamps") ?: LongArray(0)
        return SparseArray<Long>().apply { sources.forEachIndexed { i, source -> put(source, times[i]) } }
    }
}

class MeasurementService(private val appId: String?) {
    @JvmField val config = MeasurementConfig()
    @JvmField val logger = Logger()
    @JvmField val store = MeasurementStore()

    /** The worker thread the registration runs on. */
    val worker by lazy { Handler(HandlerThread("Measurement").apply { start() }.looper) }

    fun identity() = Identity(appId)

    class Identity(private val appId: String?) {
        fun getAppId() = appId
    }

    companion object {
        @JvmStatic
        fun checkStore(store: MeasurementStore?) = checkNotNull(store) { "Component not created" }

        @JvmStatic
        fun checkLogger(logger: Logger?) = checkNotNull(logger) { "Component not created" }
    }
}

/** Registers pending trigger URIs through [register], one at a time; [service] is the measurement service. */
class TriggerRegistrar(@JvmField val service: Any, private val register: (TriggerUri) -> ListenableFuture<*>) {
    @JvmField var registering = false
    @JvmField var retryDelaySeconds = 1
    @JvmField var backgroundBlocked = false
    @JvmField var retryTask: DelayedTask? = null
    private val pending = ArrayList<TriggerUri>()

    fun pendingUris(): MutableList<TriggerUri> = pending

    fun checkOnWorkerThread() =
        check(Looper.myLooper() == (service as MeasurementService).worker.looper) { "Not on the worker thread" }

    /** Starts the next pending URI's registration unless one is running. */
    @Suppress("UNCHECKED_CAST")
    fun registerNext() {
        if (registering || pending.isEmpty()) return
        val next = pending.removeAt(0)
        registering = true
        Futures.addCallback(register(next) as ListenableFuture<Any?>, PlatformBridge(this, next), {
            (service as MeasurementService).worker.post(it)
        })
    }
}

/** Runs [target]'s next registration (kind 1) after a delay, on [service]'s worker. */
class DelayedTask(private val target: TriggerRegistrar, private val service: MeasurementService, private val kind: Int) {
    fun schedule(delayMs: Long) {
        service.worker.postDelayed({ target.registerNext() }, delayMs)
    }
}
