package app.bridge

import android.content.Context
import app.timing.Duration
import com.squareup.moshi.Moshi
import ir.tapsell.mediation.proxy.ProxyData
import com.squareup.moshi.Types
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import toolkit.WorkerThread

/**
 * The mediation SDK's settings: the values of its remote config, kept in the preferences
 * "tapsell_config" so they survive a restart. Each getter falls back to its default when the key
 * is missing or holds another type; [update] replaces the values and tells the [listeners].
 */
class ConfigStore(context: Context) {
    private val preferences = context.getSharedPreferences("tapsell_config", Context.MODE_PRIVATE)
    private val adapter = Moshi.Builder().build().adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
    )

    /** The current values; whole JSON numbers are held as Long. */
    val values: MutableMap<String, Any?> = LinkedHashMap<String, Any?>().apply {
        preferences.getString("values", null)?.let { json ->
            try {
                adapter.fromJson(json)?.let { putAll(normalize(it)) }
            } catch (e: Exception) {
                android.util.Log.e("Tapsell", "Unable to read the stored config", e)
            }
        }
    }

    /** The SDK's background thread, for work that reads the config. */
    val executor = WorkerThread(false)

    /** Told after each [update] (e.g. SdkTaskLambda kind 4 reloads the proxies). */
    val listeners: MutableSet<() -> Any?> = CopyOnWriteArraySet()

    fun getString(key: String, default: String): String = values[key] as? String ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = values[key] as? Boolean ?: default

    fun getInt(key: String, default: Int): Int = (values[key] as? Number)?.toInt() ?: default

    /** A duration stored as milliseconds. */
    fun getDuration(key: String, default: Duration): Duration =
        (values[key] as? Number)?.let { Duration(it.toLong(), TimeUnit.MILLISECONDS) } ?: default

    /** The proxies of "proxies" (a list of {"host", "port"}), else [default]. */
    fun proxy(default: List<ProxyData>): List<ProxyData> =
        (values["proxies"] as? List<*>)?.mapNotNull { entry ->
            val proxy = entry as? Map<*, *> ?: return@mapNotNull null
            val host = proxy["host"] as? String ?: return@mapNotNull null
            val port = (proxy["port"] as? Number)?.toInt() ?: return@mapNotNull null
            ProxyData(host, port)
        } ?: default

    /** The SDK is switched off by the config ("sdkEnabled" false). */
    fun isDisabled(): Boolean = !getBoolean("sdkEnabled", true)

    /** Replaces the values with [newValues] (as fetched), saves them and tells the listeners. */
    fun update(newValues: Map<String, Any?>) {
        synchronized(values) {
            values.clear()
            values.putAll(normalize(newValues))
            preferences.edit().putString("values", adapter.toJson(values)).apply()
        }
        listeners.forEach { it() }
    }

    private fun normalize(map: Map<String, Any?>): Map<String, Any?> = map.mapValues { (_, value) ->
        if (value is Double && value % 1.0 == 0.0) value.toLong() else value
    }
}
