package app.prefs

import app.storage.TapsellStorage
import kotlin.reflect.KProperty

/**
 * A property kept in [storage] under [key] (the property's name when null): reads see an unsaved
 * value first, then the saved one, else [default]; writes go through the store's debounced save.
 */
class StoredValue<T>(private val storage: TapsellStorage, private val key: String?, private val default: T) {

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val name = key ?: property.name
        if (storage.removedKeys.contains(name)) return default
        return (storage.pendingValues[name] ?: storage.preferences.all[name]) as T? ?: default
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        storage.putValue(value as Any, key ?: property.name)
    }
}
