/*
 * Keeps app data in one private SharedPreferences file through a batched save path. Persisted
 * lists and maps are cached per key and mark themselves dirty, while single values go into
 * pendingValues or removedKeys. Every change emits on saveTrigger, and the subscription set up in
 * init writes through one editor. Reads of single longs check pending state before preferences, so
 * unsaved changes are visible at once.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import app.logging.Logger
import app.state.ActionFunction
import app.state.EmptyHolder
import app.timing.Duration
import com.squareup.moshi.Types
import app.timing.milliseconds
import com.squareup.moshi.JsonAdapter
import ir.tapsell.mediation.core.moshi.MoshiProvider
import subscriptions.Subscriptions

class TapsellStorage(
    val moshi: MoshiProvider,
    context: Context,
) {

    companion object {
        val debounceDelay = 500L.milliseconds()
        /**
         * getOrPut makes one collection per key, and the cast is unchecked. Calling mapFor on a
         * key already cached as a list throws ClassCastException, and a repeated call with a
         * different element type still gets the first call's object.
         */
        fun <T : Any> listFor(
            store: TapsellStorage,
            key: String,
            elementType: Class<T>,
        ): PersistedList<T> {
            return store.cache.getOrPut(key) {
                PersistedList(store, key, elementType)
            } as PersistedList<T>
        }

        fun <T : Any> mapFor(
            store: TapsellStorage,
            key: String,
            valueType: Class<T>,
        ): StoredMap<T> {
            return store.cache.getOrPut(key) {
                StoredMap(store, key, valueType)
            } as StoredMap<T>
        }
    }

    val preferences: SharedPreferences =
        context.getSharedPreferences("tapsell_store", Context.MODE_PRIVATE)
    /**
     * Lists and maps share this cache, so list and map keys must not collide.
     */
    val cache = mutableMapOf<String, Saveable>()
    val saveTrigger = EmptyHolder<Boolean>()
    /**
     * Map<String, Long> adapter, built on first use, for reading and writing expiry maps.
     */
    val lazyBackend: Lazy<JsonAdapter<Any>> = lazy {
        val type = Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType)
        moshi.a<Any>(type)
    }

    init {
        saveTrigger.setDebounceInterval(debounceDelay)
        // Writes all cached collections once the debounced save trigger fires
        Subscriptions.subscribe(saveTrigger) {
            // One editor gathers every cached collection, then the pending values and removed
            // keys, and apply() commits them together. Collections that are not dirty add nothing.
            ActionFunction(this, 17).invoke(it)
        }
    }

    val pendingValues: MutableMap<String, Any> = mutableMapOf()
    val removedKeys: MutableSet<String> = mutableSetOf()

    /**
     * A removal mark wins over everything, then a pending Long, then the saved value, and absent
     * keys read as 0. For example, putValue(5L, "k") makes this return 5 before any save, and
     * removeValue("k") then makes it return 0. A pending Int is not a Long, so it falls through to
     * preferences.
     */
    fun getLong(key: String): Long {
        if (removedKeys.contains(key)) return 0
        (pendingValues[key] as? Long)?.let {
            return it
        }
        return preferences.getLong(key, 0)
    }

    fun putValue(value: Any, key: String) {
        pendingValues[key] = value
        removedKeys.remove(key)
        saveTrigger.emit(true)
    }

    fun removeValue(key: String) {
        // Dropping the pending value keeps the two collections disjoint, so a key is either set or
        // removed, never both.
        pendingValues.remove(key)
        removedKeys.add(key)
        saveTrigger.emit(true)
    }

    /**
     * A string-keyed map stored as JSON under key, with an optional expiry map stored under key
     * plus "_expire". It loads, marks dirty and saves like PersistedList, and expiry is enforced
     * only while saving.
     */
    class StoredMap<T>(
        private val store: TapsellStorage,
        private val key: String,
        private val valueType: Class<T>,
    ) : MutableMap<String, T>, Saveable {

        private var dirty = false

        private val jsonAdapter: Lazy<JsonAdapter<Map<String, T>>> = lazy {
            val type =
                Types.newParameterizedType(Map::class.java, String::class.java, valueType)
            store.moshi.a<Map<String, T>>(type)
        }

        /**
         * A missing key, a stored JSON null or a parse failure all give an empty map, and a
         * failure is logged.
         */
        val entriesLazy: Lazy<MutableMap<String, T>> = lazy {
            store.preferences.getString(key, null)?.let {
                try {
                    jsonAdapter.value.fromJson(it)?.toMutableMap()
                } catch (e: Exception) {
                    Logger.error("Utils", e)
                    mutableMapOf()
                }
            }
            ?: mutableMapOf()
        }

        /**
         * The map of expiry dates for each entry in the map.
         * This is used to keep track of when each entry should be removed from the map.
         * The key is the same as the key in the map, and the value is the timestamp of the entry's removal.
         */
        val expiries: Lazy<MutableMap<String, Long>> = lazy {
            store.preferences.getString("${key}_expire", null)?.let {
                try {
                    (store.lazyBackend.value.fromJson(it) as Map<String, Long>?)?.toMutableMap()
                } catch (e: Exception) {
                    Logger.error("Utils", e)
                    mutableMapOf()
                }
            }
            ?: mutableMapOf()
        }

        override fun writeTo(editor: SharedPreferences.Editor) {
            if (dirty) {
                // Expiry is applied only here, on a save that some change has made dirty, so until
                // then get still returns expired entries. For example, put("a", v, 1000 ms) at
                // time 10,000 stores 11,000; a save at 10,600 keeps the entry, and any save at
                // 11,000 or later drops it from both maps.
                val timeNow = System.currentTimeMillis()
                val expiredKeys = expiries.value.toList().filter {
                    timeNow >= it.second
                }.map { it.first }.toSet()
                expiredKeys.forEach {
                    expiries.value.remove(it)
                    entriesLazy.value.remove(it)
                }
                val json = jsonAdapter.value.toJson(entriesLazy.value)
                editor.putString(key, json)
                val expiryJson = store.lazyBackend.value.toJson(expiries.value)
                editor.putString("${key}_expire", expiryJson)
                dirty = false
            }
        }

        private fun markDirty() {
            dirty = true
            store.saveTrigger.emit(true)
        }

        // MutableMap members to delegate
        override val size: Int get() = entriesLazy.value.size
        override fun containsKey(key: String): Boolean = entriesLazy.value.containsKey(key)
        override fun containsValue(value: T): Boolean = entriesLazy.value.containsValue(value)
        override fun get(key: String): T? = entriesLazy.value[key]
        override fun isEmpty(): Boolean = entriesLazy.value.isEmpty()

        /**
         * Any earlier expiry for the key stays in place. So put(k, v, 1 h) followed by put(k, v2)
         * still drops v2 after the hour.
         */
        override fun put(key: String, value: T): T? {
            val result = entriesLazy.value.put(key, value)
            markDirty()
            return result
        }

        /** Puts [value] and drops it at the first save after [expireAfter] has passed. */
        fun put(key: String, value: T, expireAfter: Duration): T? {
            // The expiry is set before the entry is stored, so the dirty mark from put covers both
            // maps.
            expiries.value[key] = System.currentTimeMillis() + expireAfter.toMillis()
            return put(key, value)
        }

        override fun putAll(from: Map<out String, T>) {
            entriesLazy.value.putAll(from)
            markDirty()
        }

        override fun remove(key: String): T? {
            val result = entriesLazy.value.remove(key)
            expiries.value.remove(key)
            markDirty()
            return result
        }

        override fun clear() {
            entriesLazy.value.clear()
            expiries.value.clear()
            markDirty()
        }

        /**
         * Changes made through these views skip markDirty and leave expiries untouched, so they
         * are saved only together with a later marked change.
         */
        override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
            get() = entriesLazy.value.entries
        override val keys: MutableSet<String>
            get() = entriesLazy.value.keys
        override val values: MutableCollection<T>
            get() = entriesLazy.value.values

        override fun toString(): String = entries.toString()
    }
}
