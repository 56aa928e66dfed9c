// Stand-in for the Metrix analytics SDK's core (ir.metrix.internal; Metrix is not on Maven Central): its start-up
// stages, remote config, Moshi holder, key-value store and component registry, under the names the code uses.
package ir.metrix.internal

import android.content.Context
import android.content.SharedPreferences
import app.storage.Saveable
import app.timing.Duration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import metrixlog.MetrixLog
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/** A start-up stage: blocks handed to [whileBeingAwake] run once [a] marks it reached, at once if it already is. */
class CoreStage {
    @Volatile
    var reached = false
        private set
    private val pending = ArrayList<() -> Unit>()

    fun a() {
        val blocks = synchronized(this) {
            reached = true
            pending.toList().also { pending.clear() }
        }
        blocks.forEach { it() }
    }

    fun whileBeingAwake(block: () -> Unit) {
        val now = synchronized(this) {
            if (!reached) pending.add(block)
            reached
        }
        if (now) block()
    }
}

/** The core's lifecycle: [a] is reached when Metrix has pre-initialized, [b] when it has post-initialized. */
class CoreLifecycle {
    @JvmField
    val a = CoreStage()

    @JvmField
    val b = CoreStage()

    companion object {
        /** Runs [block] once [lifecycle] has post-initialized. */
        @JvmStatic
        fun b(lifecycle: CoreLifecycle, block: () -> Unit) = lifecycle.b.whileBeingAwake(block)
    }
}

object CoreLifecycle_Provider {
    private val lifecycle = CoreLifecycle()

    fun get_2() = lifecycle
}

/**
 * The Metrix remote config: values by key in [c], kept as the strings the server sent (a previous run's config, stored
 * under "metrix_config"), read with defaults.
 */
class MetrixConfig {
    @JvmField
    val c = ConcurrentHashMap<String, Any>()

    fun load(context: Context) = context.getSharedPreferences("metrix_config", Context.MODE_PRIVATE).all
        .forEach { (key, value) -> if (value != null) c[key] = value.toString() }

    fun getBoolean(key: String, default: Boolean) = c[key]?.toString()?.toBooleanStrictOrNull() ?: default

    /** The duration under [key], kept in milliseconds. */
    fun c(key: String, default: Duration) = c[key]?.toString()?.toLongOrNull()?.let { Duration(it, TimeUnit.MILLISECONDS) } ?: default

    companion object {
        /** Reports a config value that is not of the [expected] type. */
        @JvmStatic
        fun a(key: String, value: Any?, expected: String) =
            MetrixLog.logger.warn("Config", "Invalid config value", "Key" to key, "Value" to value, "Expected" to expected)
    }
}

/** The Metrix Moshi holder: [a] gives the adapter of a type. */
class MetrixMoshi(@JvmField val moshi: Moshi) {
    val a: Moshi get() = moshi

    fun <T> a(type: Type): JsonAdapter<T> = moshi.adapter(type)
}

/** Metrix's key-value store: ActionFunction 13 writes its entries, pending values and removals in one go. */
class StateStorage(context: Context, @JvmField val moshi: MetrixMoshi) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("metrix_store", Context.MODE_PRIVATE)

    @JvmField
    val entries = LinkedHashMap<String, Saveable>()

    @JvmField
    val pendingValues = LinkedHashMap<String, Any>()

    @JvmField
    val removedKeys = LinkedHashSet<String>()

    /** A true saves the pending values (ActionFunction 13), a second after the last change. */
    @JvmField
    val saves = app.state.EmptyHolder<Boolean>().apply {
        setDebounceInterval(Duration(1, TimeUnit.SECONDS))
        subscriptions.Subscriptions.subscribe(this, arrayOf("Store")) { app.state.ActionFunction(this@StateStorage, 13).invoke(it) }
    }

    fun put(key: String, value: Any) {
        synchronized(this) { pendingValues[key] = value }
        saves.emit(true)
    }
}

/** The Metrix components by class, registered as the modules start. */
object MetrixComponents {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun register(type: Class<*>, component: Any) {
        components[type] = component
    }

    @JvmStatic
    fun getComponent(type: Class<*>): Any? = components[type]
}

/** The executor Metrix's API callbacks run on: the main thread. */
object q_2 {
    @JvmField
    val a = app.storage.MainThreadExecutor("metrix-callbacks", 1, 1)
}

class MetrixException(message: String) : Exception(message)

/** How the SDK was built; development builds check their threads. */
enum class BuildStage { DEVELOPMENT, STABLE }
